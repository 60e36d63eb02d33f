package com.cn12306.assistant.gold;

import static com.cn12306.assistant.gold.Gold.PHONE;
import static com.cn12306.assistant.gold.Gold.find;
import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.NotifyActivity;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.State;

/** "金币充值": buying gold with a point card through the pre-payment plug-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyGoldTest {

    /** Drags the wheel up by one row (40dp), as a finger does, slowly enough not to fling. */
    private static void dragOneRowUp(View wheel) {
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 150 - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 150 - row, 0));
    }

    /** The red tip under the card number's row. */
    private static TextView tip(View number) {
        View row = (View) number.getParent();
        ViewGroup form = (ViewGroup) row.getParent();
        return (TextView) form.getChildAt(form.indexOfChild(row) + 1);
    }

    @Test
    public void aPointCardPaymentLeftUnpaidReportsFail() throws Exception {
        ActivityController<DesktopActivity> desktop = Gold.loggedIn();
        PrePayActivity form = Gold.cardForm(desktop, 0, 0);
        View screen = form.getWindow().getDecorView();
        String order = Gold.texts(screen);
        assertTrue(order, order.contains("1000金币\n") && order.contains("￥10.00\n"));
        View arrow = form.findViewById(17);
        TextView cardType = (TextView) ((ViewGroup) arrow.getParent()).getChildAt(2);
        assertEquals("骏网一卡通", cardType.getText().toString());

        arrow.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        dragOneRowUp(picker.getContentView().findViewById(13));
        find(picker.getContentView(), View.class, "确定").performClick();
        assertFalse(picker.isShowing());
        assertEquals("盛大卡", cardType.getText().toString());
        String[] faces = {"10", "30", "50", "100"};
        for (int i = 0; i < faces.length; i++) {
            assertEquals(faces[i], ((RadioButton) form.findViewById(2000 + i)).getText().toString());
        }
        form.findViewById(2001).performClick();

        find(screen, View.class, "确认支付").performClick();
        assertEquals("卡号或密码为空，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        EditText number = form.findViewById(15);
        number.setText("SD1234567890123!");
        assertEquals("SD12-3456-7890-123", number.getText().toString());
        TextView tip = tip(number);
        assertEquals("该卡卡号仅支持15位字母、数字输入", tip.getText().toString());

        NotifyActivity result = Gold.pay(form, number.getText().toString(), "888888");
        String shown = Gold.texts(result.getWindow().getDecorView());
        for (String line : new String[]{"支付失败", "轻松购", "￥10.00", "1000金币", "点卡支付", "未支付"}) {
            assertTrue(shown, shown.contains(line + "\n"));
        }
        AlertDialog notice = Gold.closeResult(desktop.get(), form, result);
        assertTrue(form.isFinishing());
        assertEquals("支付结果通知", shadowOf(notice).getTitle().toString());
        assertEquals("fail", shadowOf(notice).getMessage().toString());
        assertEquals(3000, State.gold(PHONE));
    }

    @Test
    public void aPaidPointCardAddsTheGold() throws Exception {
        ActivityController<DesktopActivity> desktop = Gold.loggedIn();
        State.markPaid();
        PrePayActivity form = Gold.cardForm(desktop, 0, 0);
        NotifyActivity result = Gold.pay(form, "1234567890123456", "888888");
        String shown = Gold.texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.contains("支付成功\n") && !shown.contains("失败原因"));
        AlertDialog notice = Gold.closeResult(desktop.get(), form, result);
        assertEquals("success", shadowOf(notice).getMessage().toString());
        assertEquals(4000, State.gold(PHONE));
        desktop.resume();
        StandIn.await(() -> text(desktop.get(), R.id.right_list_menu_gold).equals("金币：4000"));
    }

    /** The card number field of a recharge card (移动充值卡: 17 digits): characters, length, grouping, tip. */
    @Test
    public void cardNumberRules() throws Exception {
        PrePayActivity form = Gold.cardForm(Gold.loggedIn(), 1, 1);
        EditText number = form.findViewById(15);
        TextView tip = tip(number);
        assertEquals("请输入充值卡卡号", number.getHint().toString());
        number.setText("1234a5678b90123456789");
        assertEquals("1234-5678-9012-3456-7", number.getText().toString());
        assertEquals("该卡卡号仅支持17位数字输入", tip.getText().toString());

        number.setText("1234-5678");
        assertEquals("", tip.getText().toString());
        number.getText().append("9");
        assertEquals("1234-5678-9", number.getText().toString());
    }
}
