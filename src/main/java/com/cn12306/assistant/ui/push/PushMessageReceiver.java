/*
 * Handles broadcasts from the push service according to their action. A pass-through message
 * becomes a system notification, and a reply to a call such as binding is logged and handed to
 * PushUtils.setChannelAndUserId. When a notification is tapped, the app is launched unless it is
 * already in front.
 */
package com.cn12306.assistant.ui.push;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn12306.assistant.R;
import com.cn12306.assistant.ui.DesktopActivity;

public class PushMessageReceiver extends BroadcastReceiver {
	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class
			.getSimpleName();
	
	AlertDialog.Builder builder;

	/**
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);

		//透传消息的处理，
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString("message_string");
			showSessionNotification(context, message);
		// 处理绑定等方法的返回数据
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent
					.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_msg", 0);
			String content = "";
			// The content extra is optional: when it is absent an empty string is logged and
			// passed on, and when it is present its bytes are decoded with the platform default
			// charset.
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(
						intent.getByteArrayExtra("content"));
			}
			Log.d(TAG, "onMessage: method : " + method);
			Log.d(TAG, "onMessage: result : " + errorCode);
			Log.d(TAG, "onMessage: content : " + content);
			PushUtils.setChannelAndUserId(method, content, errorCode, context);

		// 通知被点击，程序不在前台时启动程序
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent=" + intent.toUri(0));
			// When the app is already in front nothing happens, so the current screen stays as it
			// is.
			if (!isRunningInForeground(context)) {
				Intent launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage("com.cn12306.assistant");
				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity, and in that case nothing is started.
				if (launchIntent != null) {
					context.startActivity(launchIntent);
				}
			}
		}
	}
	
	/**
	 * 显示会话通知
	 */
	public void showSessionNotification(Context context, String message){
		Notification notification = new Notification();

		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = "NotificationTest";
		notification.when = System.currentTimeMillis();
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Auto-cancel removes the notification once it is tapped, and the tap opens
		// DesktopActivity through the PendingIntent below.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		PendingIntent pendingIntent = PendingIntent.getActivity(
				context,
				0,
				new Intent(context, DesktopActivity.class),
				0
		);
		notification.setLatestEventInfo(context, "通知", message, pendingIntent);
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the id is always 1, each new message replaces the notification already shown
		// instead of adding another.
		notificationManager.notify(1, notification);
	}
	
	/**
	 * 判断程序是否在前台运行
	 */
	public boolean isRunningInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is requested, and the package of its top activity is compared with
		// this app's package; the call expects at least one running task to be returned.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String packageName = cn.getPackageName();
		
		return packageName != null &&packageName.equals(context.getPackageName());
	}

}
