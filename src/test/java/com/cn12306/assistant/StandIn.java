package com.cn12306.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.StartActivity;
import com.cn12306.assistant.ui.login.LoginActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.State;

/**
 * Test helpers: the stand-in server, started fresh for each test; a wait that runs the main looper
 * until the app's background work has delivered; and the app's own way between screens.
 */
public class StandIn {

    /** A fresh stand-in, and a fresh app database (DatabaseManager is a static that outlives a test). */
    public static void start() throws Exception {
        StandInServer.start();
        State.reset();
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the stand-in and the app from its launcher; returns the desktop the splash opens. */
    public static DesktopActivity launch() throws Exception {
        return launchController().get();
    }

    /** The same, with the desktop's controller, for tests that pause and resume it. */
    public static ActivityController<DesktopActivity> launchController() throws Exception {
        start();
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return nextController(splash, DesktopActivity.class);
    }

    /** The activity that `from` started last, of the expected class, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return nextController(from, expected).get();
    }

    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Fills the 12306 login screen with the seed account and the captcha (the right one for null), taps 登录. */
    public static void login12306(Login12306Activity login, String captcha) throws Exception {
        await(() -> login.findViewById(R.id.login_verify_code_pic).isShown() && State.captchaText() != null);
        ((TextView) login.findViewById(R.id.login_username)).setText("testuser");
        ((TextView) login.findViewById(R.id.login_pwd)).setText("test1234");
        ((TextView) login.findViewById(R.id.login_verify_code)).setText(captcha == null ? State.captchaText() : captcha);
        login.findViewById(R.id.login_start).performClick();
    }

    /** Fills the 轻松购 login screen and taps 登录. */
    public static void loginEasy(LoginActivity login, String phone, String pwd) {
        ((TextView) login.findViewById(R.id.login_phone_number_edit)).setText(phone);
        ((TextView) login.findViewById(R.id.login_pwd_edit)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Hands `child`'s result back to the activity that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The text of a TextView on a screen or in a row. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
