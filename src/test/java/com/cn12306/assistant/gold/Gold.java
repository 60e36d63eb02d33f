/*
 * Drives the app's gold screens under Robolectric for the gold tests. A desktop controller is
 * launched and logged in, then helpers click menu entries, take the screen the desktop started,
 * fill it and hand its result back. Whenever a screen comes on top, the controller is paused
 * before that screen is taken, and resumed once the screen finishes. exchange does both steps
 * itself; after openGift or cardForm the caller owns the resume. Every click is followed by idle,
 * so posted work and dialogs exist before the next step. find and texts walk view trees
 * recursively to reach views that have no usable id.
 */
package com.cn12306.assistant.gold;

import static com.cn12306.assistant.StandIn.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.NotifyActivity;
import com.bramelio.plugin.inner_plugin.prepay_plugin.activity.PrePayActivity;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.PasswordView;
import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.login.LoginActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/**
 * Helpers of the gold tests: the desktop with its controller (paused and resumed as other screens
 * come and go), the "轻松购" login, the gift catalogue, the card form of the pre-payment plug-in.
 */
class Gold {

    /**
     * The seed account's credentials. exchange reads the SMS code for PHONE, so every exchange
     * assumes this account is the one logged in.
     */
    static final String PHONE = "13800138000";
    static final String PWD = "123456";

    /** The app with the seed account logged in from the right menu's login button. */
    static ActivityController<DesktopActivity> loggedIn() throws Exception {
        ActivityController<DesktopActivity> desktop = StandIn.launchController();
        // The unlogged button opens the login screen, which logIn expects to be the desktop's next
        // started activity.
        click(desktop.get(), R.id.right_list_menu_unlogin_btn);
        logIn(desktop, PHONE, PWD);
        return desktop;
    }

    /** Logs in on the login screen the desktop has just opened, and returns to the desktop. */
    static void logIn(ActivityController<DesktopActivity> desktop, String phone, String pwd) throws Exception {
        // The desktop goes into the background before the login screen is taken from it, as it
        // would on a device; the matching resume comes only after the result is handed back.
        desktop.pause();
        LoginActivity login = StandIn.next(desktop.get(), LoginActivity.class);
        StandIn.loginEasy(login, phone, pwd);
        // The login screen finishes only once its reply has arrived, so the result is returned
        // after that and not straight after typing.
        StandIn.await(login::isFinishing);
        StandIn.returnResult(desktop.get(), login);
        desktop.resume();
        // Runs whatever the resumed desktop posted, so callers see the logged-in state.
        idle();
    }

    /** The gift catalogue from the right menu ("金币兑换"), once the stand-in's four gifts are listed. */
    static ListView catalogue(DesktopActivity desktop) throws Exception {
        click(desktop, R.id.right_listMenu_4);
        idle();
        ListView list = desktop.findViewById(R.id.gold_log_list);
        // getCount includes header views, so the data rows are count minus headers; with one
        // header the wait ends at a count of 5. Reaching 4 means the catalogue reply has been
        // drawn.
        StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() == 4);
        return list;
    }

    /** Opens the gift of the catalogue's row. */
    static <T extends Activity> T openGift(ActivityController<DesktopActivity> desktop, int row, Class<T> screen) throws Exception {
        ListView list = catalogue(desktop.get());
        // row is a data index; the header count turns it into an adapter position, e.g. row 3 with
        // one header clicks position 4.
        list.performItemClick(null, list.getHeaderViewsCount() + row, row);
        // The click has started the gift screen, so the desktop is paused here; exchange resumes
        // it once the gift finishes.
        desktop.pause();
        return StandIn.next(desktop.get(), screen);
    }

    /** Exchanges the gift of the row (QQ or goods: their submit button is goods_submit) with the code sent by SMS. */
    static void exchange(ActivityController<DesktopActivity> desktop, int row, Class<? extends Activity> screen,
            int getCode, int codeField, String value) throws Exception {
        Activity gift = openGift(desktop, row, screen);
        click(gift, getCode);
        // Waiting for the sent dialog makes sure the code has been issued before State.smsCode
        // reads it two steps later.
        awaitDialog("验证码已发送，请查收");
        // input_value takes the gift's target: a QQ number, or for goods the '#'-joined address
        // line.
        type(gift, R.id.input_value, value);
        type(gift, codeField, State.smsCode(PHONE));
        click(gift, R.id.goods_submit);
        // The gift screen closes only after the exchange reply, so the desktop is resumed after
        // that.
        StandIn.await(gift::isFinishing);
        desktop.resume();
        idle();
    }

    /** "金币充值" in the right menu: the amount of the row, the pay method (0 点卡, 1 充值卡); the plug-in's form. */
    static PrePayActivity cardForm(ActivityController<DesktopActivity> desktop, int row, int method) throws Exception {
        click(desktop.get(), R.id.right_listMenu_7);
        idle();
        ListView amounts = desktop.get().findViewById(R.id.buy_gold_list);
        // Unlike the catalogue, the amounts list is clicked without a header offset, so row is the
        // adapter position itself.
        amounts.performItemClick(null, row, row);
        AlertDialog methods = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the title so that an unexpected dialog fails here instead of having the wrong
        // item clicked.
        if (!"选择支付方式".equals(shadowOf(methods).getTitle().toString())) {
            throw new AssertionError("no pay method dialog");
        }
        // method 0 or 1 is the item index in the pay method dialog.
        shadowOf(methods).clickOnItem(method);
        // The plug-in's form may be started after the click is handled, so this waits until a
        // start is pending before pausing and taking it.
        StandIn.await(() -> shadowOf(desktop.get()).peekNextStartedActivity() != null);
        desktop.pause();
        return StandIn.next(desktop.get(), PrePayActivity.class);
    }

    /** Fills the card number and password, taps 确认支付; the result screen. */
    static NotifyActivity pay(PrePayActivity form, String number, String password) throws Exception {
        ((EditText) form.findViewById(15)).setText(number);
        // The password field is reached by type alone: the first PasswordView anywhere in the
        // window.
        find(form.getWindow().getDecorView(), PasswordView.class, null).setText(password);
        // find matches text only on TextViews, so the confirm button is found among TextView-based
        // views by its exact label.
        find(form.getWindow().getDecorView(), View.class, "确认支付").performClick();
        StandIn.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        return StandIn.next(form, NotifyActivity.class);
    }

    /** Taps 知道了 on the result screen; the dialog the desktop shows with the plug-in's result. */
    static AlertDialog closeResult(DesktopActivity desktop, PrePayActivity form, NotifyActivity result) {
        // Results travel back one screen at a time: the result screen to the form, then the form
        // to the desktop. Each hand-over is followed by idle so the receiver's reaction runs. The
        // desktop's dialog exists only after the second hand-over; the desktop is not resumed
        // here.
        find(result.getWindow().getDecorView(), View.class, "知道了").performClick();
        StandIn.returnResult(form, result);
        idle();
        StandIn.returnResult(desktop, form);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The first view of the type under root, with the text if one is given. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // A view matches when it has the type and, if text is given, is a TextView whose text is
        // exactly equal. A non-TextView never matches once text is set.
        if (type.isInstance(root) && (text == null || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // A depth-first preorder walk, so the first match in child order wins. The ViewGroup test
        // in the condition ends the loop at once for leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing matches; callers in this class use the result directly, so a missing
        // view ends the test with a NullPointerException.
        return null;
    }

    /** Every text shown under root, one per line; all rows of a list, as scrolling shows them. */
    static String texts(View root) {
        // A TextView adds its own text and a newline before its children are walked.
        StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
        // A ListView is read through its adapter for every position, headers and footers included,
        // so rows not attached on screen count too. It returns before the child walk so attached
        // rows are not added twice.
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getCount(); i++) {
                all.append(texts(list.getAdapter().getView(i, null, list)));
            }
            return all.toString();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        // Runs the main looper's tasks that are due now; delayed work stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, so a later toast hides an earlier match.
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog showing the message; returns it. */
    static AlertDialog awaitDialog(String message) throws Exception {
        StandIn.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog must still be showing and its message must match exactly. String.valueOf
            // turns a null message into a string instead of throwing.
            return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        // Fetches the latest dialog again, which is the matched one unless another appeared in
        // between.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
