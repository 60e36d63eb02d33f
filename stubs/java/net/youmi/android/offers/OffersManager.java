/*
 * Every method ignores its arguments, and getInstance ignores its context.
 */
package net.youmi.android.offers;

import android.content.Context;

/**
 * Stand-in for the Youmi offers wall, which can't be had here: showing the wall opens nothing
 * and credits no gold.
 */
public class OffersManager {

    private static OffersManager instance;

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersManager();
        }
        return instance;
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    public void setCustomUserId(String userId) {
    }

    public void showOffersWall() {
    }
}
