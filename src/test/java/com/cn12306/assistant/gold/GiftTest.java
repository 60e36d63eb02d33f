package com.cn12306.assistant.gold;

import static com.cn12306.assistant.gold.Gold.PHONE;
import static com.cn12306.assistant.gold.Gold.click;
import static com.cn12306.assistant.StandIn.text;
import static com.cn12306.assistant.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.GiftAlipayDetailsActivity;
import com.cn12306.assistant.ui.GiftCallsDetailsActivity;
import com.cn12306.assistant.ui.GiftGoodDetailsActivity;
import com.cn12306.assistant.ui.GiftQQDetailsActivity;
import com.cn12306.assistant.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The gift catalogue ("金币兑换") and its four exchange screens. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Test
    public void catalogueListsTheGiftsAndTheQQGiftIsExchanged() throws Exception {
        ActivityController<DesktopActivity> desktop = Gold.loggedIn();
        ListView list = Gold.catalogue(desktop.get());
        assertEquals("金币兑换", text(desktop.get(), R.id.title_text));
        String[] gifts = {"QQ币1个 100金币", "支付宝现金红利 100金币", "手机话费 100金币", "火车票卡套 300金币"};
        for (int i = 0; i < gifts.length; i++) {
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            assertEquals(gifts[i], ((TextView) row.findViewById(R.id.cash_item_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.cash_item_price)).getText());
        }

        GiftQQDetailsActivity gift = Gold.openGift(desktop, 0, GiftQQDetailsActivity.class);
        assertEquals("商品名称：QQ币1个", text(gift, R.id.goods_name));
        assertEquals("当前金币：3000", text(gift, R.id.current_gold_amount));
        assertEquals("所需金币：100", text(gift, R.id.consume_gold_amount));
        click(gift, R.id.gift_qq_get_code);
        Gold.awaitDialog("验证码已发送，请查收");
        String code = State.smsCode(PHONE);
        type(gift, R.id.input_value, "10001");
        type(gift, R.id.gift_qq_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(gift, R.id.goods_submit);
        Gold.awaitToast("验证码错误");
        assertEquals(3000, State.gold(PHONE));

        type(gift, R.id.gift_qq_code, code);
        click(gift, R.id.goods_submit);
        StandIn.await(gift::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2900, State.gold(PHONE));
        desktop.resume();
        StandIn.await(() -> text(desktop.get(), R.id.right_list_menu_gold).equals("金币：2900"));
    }

    /** Submits the value with some code; the toast shown. */
    private static String submit(Activity gift, String value, int codeField, int submit) {
        type(gift, R.id.input_value, value);
        type(gift, codeField, "123456");
        click(gift, submit);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void alipayGiftWantsAccountNameAndPhone() throws Exception {
        ActivityController<DesktopActivity> desktop = StandIn.launchController();
        GiftAlipayDetailsActivity gift = Gold.openGift(desktop, 1, GiftAlipayDetailsActivity.class);
        assertEquals("50元支付宝现金（500金币）", text(gift, R.id.alipay_50));
        int code = R.id.gift_alipay_code, submit = R.id.gift_alipay_submit;
        assertEquals("支付宝账号格式错误", submit(gift, "alice@example.com", code, submit));
        assertEquals("请登录", submit(gift, "alice@example.com#王小明#13800138000", code, submit));
        StandIn.next(gift, LoginActivity.class);
    }

    @Test
    public void phoneCreditGiftWantsNumberNameAndPhone() throws Exception {
        ActivityController<DesktopActivity> desktop = StandIn.launchController();
        GiftCallsDetailsActivity gift = Gold.openGift(desktop, 2, GiftCallsDetailsActivity.class);
        assertEquals("100元话费（1000金币）", text(gift, R.id.cash_card_100));
        assertEquals("中国移动", ((Spinner) gift.findViewById(R.id.gift_calls_spinner)).getSelectedItem());
        int code = R.id.gift_calls_code, submit = R.id.gift_calls_submit;
        assertEquals("手机号格式错误", submit(gift, "13800138000", code, submit));
        assertEquals("请登录", submit(gift, "13800138000#张三#13800138000", code, submit));
        StandIn.next(gift, LoginActivity.class);
    }

    @Test
    public void goodsGiftWantsAFourPartAddress() throws Exception {
        ActivityController<DesktopActivity> desktop = StandIn.launchController();
        GiftGoodDetailsActivity gift = Gold.openGift(desktop, 3, GiftGoodDetailsActivity.class);
        assertEquals("商品名称：火车票卡套", text(gift, R.id.goods_name));
        assertTrue(text(gift, R.id.goods_description).startsWith("地址格式：省市#详细地址#收件人#手机号\n"));
        int code = R.id.gift_goods_code, submit = R.id.goods_submit;
        assertEquals("收货地址格式错误", submit(gift, "北京市#朝阳区某路1号#张三", code, submit));
        assertEquals("请登录", submit(gift, "北京市#朝阳区某路1号#张三#13800138000", code, submit));
        StandIn.next(gift, LoginActivity.class);
    }
}
