/*
 * Reads and writes four on/off flags in the preferences store named ad, each under a fixed key
 * through SharePreferencesManager. Every getter returns false for a flag that has never been
 * written, so a fresh install starts with all four off.
 */
package com.cn12306.assistant.manager.sharepreference;

import android.content.Context;

public class BooleanFlagSPM {
    private SharePreferencesManager mSharePreferencesManager;

    public BooleanFlagSPM(Context context) {
        mSharePreferencesManager = new SharePreferencesManager(context, "ad");
    }

    /**
     * The setter and getter share the key goldChange; renaming only one side would make the flag
     * always read false.
     */
    public void setRefreshGold(boolean isChanged) {
        mSharePreferencesManager.setBoolean("goldChange", isChanged);
    }

    public boolean isRefreshGold() {
        return mSharePreferencesManager.getBoolean("goldChange", false);
    }

    public boolean isShowOrderTip() {
        return mSharePreferencesManager.getBoolean("orderTip", false);
    }

    public void setOrderTip(boolean isShow) {
        mSharePreferencesManager.setBoolean("orderTip", isShow);
    }

    public boolean isFilterTrain() {
        return mSharePreferencesManager.getBoolean("filterTrain", false);
    }

    public void setFilterTrain(boolean isFilterTrain) {
        mSharePreferencesManager.setBoolean("filterTrain", isFilterTrain);
    }

    public boolean isShowSeatTrain() {
        return mSharePreferencesManager.getBoolean("showSeatTrain", false);
    }

    public void setShowSeatTrain(boolean isShow) {
        mSharePreferencesManager.setBoolean("showSeatTrain", isShow);
    }
}
