package com.cn12306.assistant.gold;

import static com.cn12306.assistant.gold.Gold.PHONE;
import static com.cn12306.assistant.gold.Gold.PWD;
import static com.cn12306.assistant.gold.Gold.click;
import static com.cn12306.assistant.StandIn.text;
import static com.cn12306.assistant.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.login.GetPasswordActivity;
import com.cn12306.assistant.ui.login.LoginActivity;
import com.cn12306.assistant.ui.login.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The "轻松购" account: login, registration, password reset by SMS, balance and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** The login screen opened from the right menu's login button, the desktop paused behind it. */
    private static LoginActivity openLogin(ActivityController<DesktopActivity> desktop) {
        click(desktop.get(), R.id.title_right_menu);
        click(desktop.get(), R.id.right_list_menu_unlogin_btn);
        desktop.pause();
        return StandIn.next(desktop.get(), LoginActivity.class);
    }

    /** Back on the desktop after a login: the right menu greets the account and shows its gold. */
    private static void assertLoggedIn(ActivityController<DesktopActivity> desktop, LoginActivity login, String phone, int gold) throws Exception {
        StandIn.await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        StandIn.returnResult(desktop.get(), login);
        Gold.idle();
        desktop.resume();
        DesktopActivity d = desktop.get();
        assertEquals(phone + "您好!", text(d, R.id.right_list_menu_login_tip));
        assertEquals(View.GONE, d.findViewById(R.id.right_list_menu_unlogin_btn).getVisibility());
        StandIn.await(() -> text(d, R.id.right_list_menu_gold).equals("金币：" + gold));
    }

    @Test
    public void logInFromTheRightMenu() throws Exception {
        ActivityController<DesktopActivity> desktop = StandIn.launchController();
        LoginActivity login = openLogin(desktop);
        StandIn.loginEasy(login, "1380013800", PWD);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        StandIn.loginEasy(login, PHONE, "654321");
        Gold.awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());

        StandIn.loginEasy(login, PHONE, PWD);
        assertLoggedIn(desktop, login, PHONE, 3000);
    }

    @Test
    public void registerANewNumberThenLogInWithIt() throws Exception {
        ActivityController<DesktopActivity> desktop = StandIn.launchController();
        LoginActivity login = openLogin(desktop);
        click(login, R.id.activate_btn);
        RegisterActivity register = StandIn.next(login, RegisterActivity.class);
        assertTrue(register.findViewById(R.id.register_perform).isEnabled());
        type(register, R.id.register__phone_number_edit, PHONE);
        type(register, R.id.register__pwd_edit, "abc123");
        click(register, R.id.register_perform);
        Gold.awaitToast("该手机号已注册");
        assertFalse(register.isFinishing());

        type(register, R.id.register__phone_number_edit, "13912345678");
        click(register, R.id.register_perform);
        Gold.awaitToast("注册成功");
        assertTrue(register.isFinishing());
        StandIn.loginEasy(login, "13912345678", "abc123");
        assertLoggedIn(desktop, login, "13912345678", 0);
    }

    @Test
    public void resetThePasswordBySmsReply() throws Exception {
        ActivityController<DesktopActivity> desktop = StandIn.launchController();
        LoginActivity login = openLogin(desktop);
        click(login, R.id.login_retrieve_pwd_txt);
        GetPasswordActivity reset = StandIn.next(login, GetPasswordActivity.class);
        assertEquals("重置密码权限申请", text(reset, R.id.common_title_text));
        click(reset, R.id.get_pwd_authority);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.get_pwd_phone, PHONE);
        click(reset, R.id.get_pwd_authority);
        Gold.awaitDialog("权限令牌申请成功。编辑\"UPWD#(英文符号)新密码\"，直接回复即可.密码重置没有次数限制，有效期6个月。");
        assertTrue(State.smsReply(PHONE, "UPWD#654321"));

        StandIn.loginEasy(login, PHONE, PWD);
        Gold.awaitToast("手机号或密码错误");
        StandIn.loginEasy(login, PHONE, "654321");
        assertLoggedIn(desktop, login, PHONE, 3000);
    }

    /** An unknown number's tip stays to be read; the reset page closes with it. */
    @Test
    public void anUnknownNumberIsToldSoBeforeTheResetPageCloses() throws Exception {
        LoginActivity login = openLogin(StandIn.launchController());
        click(login, R.id.login_retrieve_pwd_txt);
        GetPasswordActivity reset = StandIn.next(login, GetPasswordActivity.class);
        type(reset, R.id.get_pwd_phone, "13900000000");
        click(reset, R.id.get_pwd_authority);
        AlertDialog tip = Gold.awaitDialog("该手机号尚未注册");
        assertFalse(reset.isFinishing());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Gold.idle();
        assertTrue(reset.isFinishing());
    }

    @Test
    public void balanceAndLogoutInTheRightMenu() throws Exception {
        ActivityController<DesktopActivity> desktop = Gold.loggedIn();
        DesktopActivity d = desktop.get();
        assertEquals("金币：3000", text(d, R.id.right_list_menu_gold));
        View logout = d.findViewById(R.id.right_list_menu_logout);
        logout.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Gold.idle();
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Gold.idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.right_list_menu_unlogin_btn).getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.right_list_menu_login_tip).getVisibility());
        assertEquals("金币：0", text(d, R.id.right_list_menu_gold));
        click(d, R.id.right_listMenu_3);
        StandIn.next(d, LoginActivity.class);
    }
}
