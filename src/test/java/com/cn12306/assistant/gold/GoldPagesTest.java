/*
 * Checks three gold pages reached from the desktop's right menu, each test starting from a fresh
 * launch. The gold log is checked after two gift exchanges, the offers wall page behind its login,
 * and the guide's text.
 */
package com.cn12306.assistant.gold;

import static com.cn12306.assistant.gold.Gold.PHONE;
import static com.cn12306.assistant.gold.Gold.PWD;
import static com.cn12306.assistant.gold.Gold.click;
import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.GiftGoodDetailsActivity;
import com.cn12306.assistant.ui.GiftQQDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.State;

/** The right menu's gold pages: gold log, earning gold on the offers wall, the gold guide. */
@RunWith(RobolectricTestRunner.class)
public class GoldPagesTest {

    @Test
    public void goldLogListsTheGoldChangesNewestFirst() throws Exception {
        ActivityController<DesktopActivity> desktop = Gold.loggedIn();
        Gold.exchange(desktop, 0, GiftQQDetailsActivity.class, R.id.gift_qq_get_code, R.id.gift_qq_code, "10001");
        // Row 0 is the QQ gift and row 3 the goods gift. The balance of 2600 after costs of 100
        // and 300 means the account began at 3000 (2600 + 100 + 300).
        Gold.exchange(desktop, 3, GiftGoodDetailsActivity.class, R.id.gift_goods_get_code, R.id.gift_goods_code,
                "北京市#朝阳区某路1号#张三#13800138000");
        assertEquals(2600, State.gold(PHONE));

        DesktopActivity d = desktop.get();
        click(d, R.id.right_listMenu_3);
        assertEquals("金币日志", text(d, R.id.title_text));
        ListView list = d.findViewById(R.id.gold_log_list);
        // One data row per exchange; the header views are not counted.
        StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() == 2);
        // Newest first: the goods exchange was made second, so it is the first row.
        String[] lines = {"兑换火车票卡套（北京市#朝阳区某路1号#张三#13800138000），消耗300金币", "兑换QQ币1个（10001），消耗100金币"};
        for (int i = 0; i < lines.length; i++) {
            // The adapter draws each row by position past the headers, whether or not it is on
            // screen.
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            assertEquals(lines[i], ((TextView) row.findViewById(R.id.gold_item_content)).getText().toString());
        }
        // The empty view is hidden once rows exist.
        assertEquals(View.GONE, d.findViewById(R.id.list_view_empty).getVisibility());
        // The menu's gold label updates after its own request, hence the wait instead of a direct
        // read.
        StandIn.await(() -> text(d, R.id.right_list_menu_gold).equals("金币：2600"));
    }

    @Test
    public void earnGoldAsksForLoginThenOpensTheOffersWall() throws Exception {
        ActivityController<DesktopActivity> desktop = StandIn.launchController();
        DesktopActivity d = desktop.get();
        click(d, R.id.right_listMenu_5);
        // Tapping the entry while logged out opens the login screen; the page title appears only
        // after logIn has returned the result.
        Gold.logIn(desktop, PHONE, PWD);
        assertEquals("免费赚金币", text(d, R.id.title_text));
        BooleanFlagSPM flags = new BooleanFlagSPM(d);
        assertFalse(flags.isRefreshGold());
        click(d, R.id.gain_gold_youmi);
        // The flag is false before the tap and set by tapping the offers wall button, read back
        // through a separate BooleanFlagSPM.
        assertTrue(flags.isRefreshGold());
    }

    @Test
    public void goldGuideShowsHowToEarnAndSpendGold() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        click(desktop, R.id.right_listMenu_6);
        assertEquals("金币攻略", text(desktop, R.id.title_text));
        // Collects every text under the page, list rows included, so the check does not depend on
        // which views hold the two headings.
        String guide = Gold.texts(desktop.findViewById(R.id.content));
        assertTrue(guide, guide.contains("怎样获得金币") && guide.contains("怎样使用金币"));
    }
}
