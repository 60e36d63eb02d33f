/*
 * Drives the 12306 account screens under Robolectric. Each test launches the desktop through
 * StandIn, clicks a view, picks up the started activity with StandIn.next, and checks titles,
 * toasts, dialogs and the last URL each WebView was given. The captcha test reads the expected
 * answer from State, so a wrong answer is built by prefixing it with "x". A login saves the
 * account's passengers in DatabaseManager, which the first test reads back. The logout test checks
 * that the menu returns to its logged-out look and that the server then asks for a login again.
 */
package com.cn12306.assistant.orders;

import static com.cn12306.assistant.orders.Help.assertContains;
import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.Info12306Activity;
import com.cn12306.assistant.ui.WebViewActivity;
import com.cn12306.assistant.ui.login12306.ForgetPwdActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;
import com.cn12306.assistant.ui.login12306.ProtocalActivity;
import com.cn12306.assistant.ui.login12306.Register12306Activity;
import com.cn12306.assistant.ui.view.gif.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** The 12306 account: login with the captcha image, logout, and the pages around the login. */
@RunWith(RobolectricTestRunner.class)
public class Account12306Test {

    /**
     * A captcha answer that differs from State's text is refused with a toast and a fresh captcha,
     * and the screen stays open; the right answer then closes it with RESULT_OK.
     */
    @Test
    public void loginShowsTheCaptchaRefusesAWrongOneAndGreetsTheUser() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        desktop.findViewById(R.id.list_menu_unlogin_btn).performClick();
        Login12306Activity login = StandIn.next(desktop, Login12306Activity.class);
        assertEquals("12306账户登录", text(login, R.id.common_title_text));
        GifView captcha = login.findViewById(R.id.login_verify_code_pic);
        // The captcha image arrives asynchronously, so the test waits for the view to be shown
        // before checking its drawable.
        StandIn.await(captcha::isShown);
        assertNotNull(captcha.getDrawable());
        // Kept from before the wrong attempt, so the wait below can tell that a new captcha was
        // issued.
        String first = State.captchaText();
        StandIn.login12306(login, "x" + first);
        // Both conditions are needed: a changed text shows that the server issued a new captcha,
        // and isShown shows that the view displays it again.
        StandIn.await(() -> !first.equals(State.captchaText()) && captcha.isShown());
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        StandIn.login12306(login, State.captchaText());
        StandIn.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The finished login screen is simulated by pausing and resuming the desktop, after which
        // its menu shows the greeting and hides the login button.
        Help.comeBack(desktop);
        assertEquals("张三您好!", text(desktop, R.id.list_menu_login_tip));
        assertEquals(View.GONE, desktop.findViewById(R.id.list_menu_unlogin_btn).getVisibility());
        // The names are in getAllContact's order, which must equal the order of the four
        // passengers the login fetched.
        List<String> saved = new ArrayList<String>();
        for (PassengerVo passenger : DatabaseManager.getInstance(desktop).getAllContact()) {
            saved.add(passenger.getName());
        }
        assertEquals(List.of("张三", "李四", "王小明", "赵六"), saved);
    }

    /** A login whose passenger list is lost to a network drop asks for it once more, then stays on the screen. */
    @Test
    public void aLostPassengerListIsAskedForOnceMore() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        desktop.findViewById(R.id.list_menu_unlogin_btn).performClick();
        Login12306Activity login = StandIn.next(desktop, Login12306Activity.class);
        StandIn.login12306(login, null);
        // The login's answer waits on the main looper; the network drops before the list is asked for.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds until the main looper has queued work, which means the login
        // answer has arrived. Stopping the server earlier would fail the login itself instead of
        // the passenger-list request.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // With the server gone, the passenger-list request and its one retry both fail.
        StandInServer.stop();
        // Counted now, so that only the toasts raised after the drop are compared.
        int toasts = ShadowToast.shownToastCount();
        // Twenty rounds of idling with 50 ms sleeps, about one second in all, let the failing
        // background requests post their toasts.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The login itself still counts as done even though the list was lost.
        assertTrue(AppParams.getInstance().is12306Login());
        assertEquals("网络连接失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        // Two new toasts: one for the first request and one for the single retry. A third would
        // mean the list was asked for yet again.
        assertEquals(2, ShadowToast.shownToastCount() - toasts);
        assertFalse(login.isFinishing());
    }

    /**
     * The first confirm dialog is dismissed with the negative button to show that nothing changes;
     * the second one is confirmed.
     */
    @Test
    public void logoutAsksFirstThenShowsTheLoginButtonAgain() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        Help.login(desktop);
        desktop.findViewById(R.id.listMenu_4).performClick();
        // The settings page is attached only after the menu click, so findViewById returns null
        // until then.
        StandIn.await(() -> desktop.findViewById(R.id.setting_logout) != null);
        View logout = desktop.findViewById(R.id.setting_logout);
        assertTrue(logout.isShown());

        logout.performClick();
        assertEquals("确定要退出?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Help.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(logout.isShown());
        assertTrue(desktop.findViewById(R.id.list_menu_login_tip).isShown());

        logout.performClick();
        Help.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(logout.isShown());
        assertEquals(View.VISIBLE, desktop.findViewById(R.id.list_menu_unlogin_btn).getVisibility());
        assertEquals(View.GONE, desktop.findViewById(R.id.list_menu_login_tip).getVisibility());
        // The server side has dropped the session too, so a myOrder request now answers with the
        // login prompt.
        assertContains(Help.call("myOrder"), "请先登录12306");
    }

    @Test
    public void registerForgottenPasswordTermsAndHelpPagesOpen() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        desktop.findViewById(R.id.list_menu_unlogin_btn).performClick();
        Login12306Activity login = StandIn.next(desktop, Login12306Activity.class);
        login.findViewById(R.id.login_register).performClick();
        // Each page is checked by its title and by the URL last handed to its WebView, through
        // assertPage.
        assertPage(StandIn.next(login, Register12306Activity.class), R.id.register_web, "注册", "https://kyfw.12306.cn/otn/regist/init");
        login.findViewById(R.id.login_forget_pwd).performClick();
        assertPage(StandIn.next(login, ForgetPwdActivity.class), R.id.register_web, "找回密码",
                "https://kyfw.12306.cn/otn/forgetPassword/initforgetMyPassword");
        login.findViewById(R.id.login_protocol).performClick();
        ProtocalActivity terms = StandIn.next(login, ProtocalActivity.class);
        assertEquals("服务条款", text(terms, R.id.common_title_text));
        // The shown terms must equal the asset file read as UTF-8 through a relative path, so the
        // test must run with the module directory as its working directory.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/termsOfService.txt")), StandardCharsets.UTF_8),
                text(terms, R.id.protocal_content));

        desktop.findViewById(R.id.listMenu_4).performClick();
        StandIn.await(() -> desktop.findViewById(R.id.setting_12306_help) != null);
        desktop.findViewById(R.id.setting_12306_help).performClick();
        Info12306Activity help = StandIn.next(desktop, Info12306Activity.class);
        assertEquals("12306购票帮助", text(help, R.id.common_title_text));
        // items and pages are parallel arrays: the i-th help entry must open a WebViewActivity
        // with the i-th title and URL.
        int[] items = {R.id.info_12306_time, R.id.info_12306_position, R.id.info_12306_problem, R.id.info_12306_timetable, R.id.info_12306_news};
        String[][] pages = {{"各城市起售时间公告", "http://www.12306.cn/mormhweb/zxdt/201305/t20130516_600.html"},
                {"代售点查询", "https://kyfw.12306.cn/otn/queryAgencySellTicket/init"},
                {"购票常见问题", "http://www.12306.cn/mormhweb/kyfw/question/"},
                {"正晚点查询", "http://www.12306.cn/mormhweb/kyfw/lczwdcx/"},
                {"最新动态", "http://www.12306.cn/mormhweb/zxdt/index_zxdt.html"}};
        for (int i = 0; i < items.length; i++) {
            help.findViewById(items[i]).performClick();
            assertPage(StandIn.next(help, WebViewActivity.class), R.id.wel_view_content, pages[i][0], pages[i][1]);
        }
    }

    /**
     * The URL comes from the WebView's Robolectric shadow, so it is the last one passed to
     * loadUrl, not a page that actually loaded.
     */
    private static void assertPage(Activity page, int web, String title, String url) {
        assertEquals(title, text(page, R.id.common_title_text));
        assertEquals(url, shadowOf((WebView) page.findViewById(web)).getLastLoadedUrl());
    }
}
