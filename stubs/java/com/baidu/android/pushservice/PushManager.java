/*
 * Both methods ignore their arguments, whereas the SDK's startWork begins binding to the push
 * service.
 */
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Baidu's push service SDK, which can't be had here: no push connection is made.
 * Binding and messages reach the app only as broadcasts that something else sends.
 */
public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void activityStarted(Activity activity) {
    }
}
