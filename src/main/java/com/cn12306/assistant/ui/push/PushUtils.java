/*
 * Two static helpers. One reads a manifest meta-data string and returns null when the package or
 * its meta-data is missing. The other stores the ids from a bind reply in the default shared
 * preferences.
 */
package com.cn12306.assistant.ui.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push helpers: the API key from the manifest, and the channel and user ids of a successful
 * bind, kept in the default preferences under "channel_id" and "user_id".
 */
public class PushUtils {

	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Only a "method_bind" call with errorCode 0 is stored. Other methods and failed binds return
	 * without touching preferences.
	 */
	public static void setChannelAndUserId(String method, String content, int errorCode, Context context) {
		if (!"method_bind".equals(method) || errorCode != 0) {
			return;
		}
		try {
			// The content must be JSON with an object under "response_params" holding both keys.
			// If any part is missing, the JSONException is logged and nothing is saved, because
			// commit comes only after both reads.
			JSONObject params = new JSONObject(content).getJSONObject("response_params");
			// commit writes synchronously instead of in the background.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("channel_id", params.getString("channel_id"))
					.putString("user_id", params.getString("user_id")).commit();
		} catch (JSONException e) {
			Log.e(PushMessageReceiver.TAG, "bind reply unreadable: " + content);
		}
	}
}
