/*
 * Drives the app's push-service broadcast handling under Robolectric. A bind broadcast hands over
 * a channel id and a user id, which login later reports joined as the device token. A message
 * broadcast becomes notification 1, and tapping it opens DesktopActivity. A notification-click
 * broadcast starts StartActivity only while another package's activity is on top. Every broadcast
 * goes through the application and the main looper is idled, so the receiver has run before any
 * assertion looks at its effects.
 */
package com.cn12306.assistant.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.StartActivity;
import com.cn12306.assistant.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Every broadcast action is this prefix followed by RECEIVE, MESSAGE or notification.CLICK.
     */
    private static final String ACTION = "com.baidu.android.pushservice.action.";

    /** Sends a push-service broadcast the way the system would and lets the receiver run. */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Under Robolectric, sendBroadcast only queues delivery on the main looper; idling the
        // looper is what actually runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void bind(int errorCode, String channel, String user) {
        // The reply travels as JSON bytes in the content extra, with the error code under
        // error_msg. With code 0, channel 3982746152347 and user 6543210987 come back from login
        // as "3982746152347&6543210987".
        String reply = "{\"response_params\":{\"channel_id\":\"" + channel + "\",\"user_id\":\"" + user
                + "\",\"appid\":\"1234567\"},\"request_id\":\"3344\"}";
        broadcast(new Intent(ACTION + "RECEIVE").putExtra("method", "method_bind")
                .putExtra("error_msg", errorCode).putExtra("content", reply.getBytes()));
    }

    /** Logs in to 轻松购 from the right menu; returns the device token the stand-in received. */
    private static String login(DesktopActivity desktop) throws Exception {
        desktop.findViewById(R.id.right_list_menu_unlogin_btn).performClick();
        LoginActivity login = StandIn.next(desktop, LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_number_edit)).setText("13800138000");
        ((EditText) login.findViewById(R.id.login_pwd_edit)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        StandIn.await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        return State.deviceToken("13800138000");
    }

    /** Puts another app's activity, or our own, on top of the task list. */
    private static void topActivity(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // setTasks replaces the shadow's running-task list with this one task, so getRunningTasks
        // reports pkg's activity as the top one.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void aBindIsSentAtLoginAMessageBecomesANotificationAndAClickLaunchesTheApp() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        bind(0, "3982746152347", "6543210987");
        assertEquals("3982746152347&6543210987", login(desktop));

        broadcast(new Intent(ACTION + "MESSAGE").putExtra("message_string", "您的订单已出票"));
        Application app = RuntimeEnvironment.getApplication();
        // Notification id 1 is where the message broadcast's notification is expected; the shadow
        // manager returns it without showing anything.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("通知", shadowOf(notification).getContentTitle().toString());
        assertEquals("您的订单已出票", shadowOf(notification).getContentText().toString());
        // Clearing first ensures that getNextStartedActivity below returns what the content intent
        // started, not an activity started earlier during launch or login.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        assertEquals(DesktopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With a launcher activity on top the app counts as being in the background, so the click
        // broadcast is expected to start StartActivity.
        topActivity("com.android.launcher");
        broadcast(new Intent(ACTION + "notification.CLICK"));
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedBindLeavesTheDeviceIdAndAClickWhileOnTopLaunchesNothing() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        // With error code 30607 instead of 0, channel 111 and user 222 are not used: the token
        // reported at login is the device id from AppParams.
        bind(30607, "111", "222");
        assertEquals(AppParams.getInstance().getDeviceId(), login(desktop));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        // With the app's own package on top, the click must start nothing; because the list was
        // cleared just before, that shows up as a null next activity.
        topActivity(app.getPackageName());
        broadcast(new Intent(ACTION + "notification.CLICK"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
