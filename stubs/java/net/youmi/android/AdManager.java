/*
 * getInstance ignores its context, and init ignores all its arguments.
 */
package net.youmi.android;

import android.content.Context;

/**
 * Stand-in for the Youmi ad SDK, which can't be had here: it keeps nothing and shows no ads.
 */
public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode) {
    }
}
