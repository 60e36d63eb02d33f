/*
 * Checks how the desktop handles an activity result from the prepay plug-in's screen. A result
 * without a pay_result extra leaves no dialog and no gold-refresh flag. A result that carries the
 * extra shows a notice whose message is that text, and sets the flag that BooleanFlagSPM reads
 * back. The notice's negative button then dismisses it; the check comes only after the main looper
 * has run its queued work.
 */
package com.cn12306.assistant.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.ui.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void thePlugInsResultShowsTheNoticeAndMarksTheGoldForRefresh() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        // The plug-in's launcher starts its payment screen from the desktop with request code 0,
        // and the screen answers with result code 1 (PrePayRequestTask, PrePayActivity).
        Intent plugIn = new Intent(desktop, PrePayActivity.class);
        desktop.startActivityForResult(plugIn, 0);

        // A result without "pay_result" (another screen's) shows nothing.
        shadowOf(desktop).receiveResult(plugIn, 1, new Intent().putExtra("data", "北京"));
        // The latest dialog is still null here because nothing was shown earlier in this test, and
        // Robolectric resets that shadow state between tests.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new BooleanFlagSPM(desktop).isRefreshGold());

        shadowOf(desktop).receiveResult(plugIn, 1, new Intent().putExtra("pay_result", "success"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("支付结果通知", shadowOf(notice).getTitle().toString());
        assertEquals("success", shadowOf(notice).getMessage().toString());
        assertTrue(new BooleanFlagSPM(desktop).isRefreshGold());
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button click dismisses the dialog through a message that AlertController posts to
        // the main looper, so the looper must be idled before isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
    }
}
