/*
 * Keeps the signed-in user's details in the preferences store named user, each under a fixed
 * string key. These include login names and passwords, the ep name, token and time, gold,
 * purchasing amount, level, a one-time tip flag and the login flag. Getters fall back to an empty
 * string, 0 or false when nothing has been saved.
 */
package com.cn12306.assistant.manager.sharepreference;

import android.content.Context;

import com.cn12306.assistant.ui.AppParams;

public class UserSPM {

    private SharePreferencesManager mSharePreferencesManager;

    public UserSPM(Context context) {
        mSharePreferencesManager = new SharePreferencesManager(context, "user");
    }

    public void savePwd(String pwd) {
        mSharePreferencesManager.setString("pwd", pwd);
    }

    public String getPwd() {
        return mSharePreferencesManager.getString("pwd", "");
    }

    /**
     * Stores an empty string instead of removing the key, so getPwd afterwards returns the same
     * value as if no password had ever been saved.
     */
    public void clearPwd() {
        savePwd("");
    }

    public void saveUsername(String username) {
        mSharePreferencesManager.setString("username", username);
    }

    public String getUsername() {
        return mSharePreferencesManager.getString("username", "");
    }

    public void clearUsername() {
        saveUsername("");
    }

    public void saveEPtime(long eptime) {
        mSharePreferencesManager.setLong("eptime", eptime);
    }

    public long getEPtime() {
        return mSharePreferencesManager.getLong("eptime", 0L);
    }

    public void saveEPname(String epname) {
        mSharePreferencesManager.setString("epname", epname);
    }

    public String getEPname() {
        return mSharePreferencesManager.getString("epname", "");
    }

    public void saveEPtoken(String eptoken) {
        mSharePreferencesManager.setString("eptoken", eptoken);
    }

    public String getEPtoken() {
        return mSharePreferencesManager.getString("eptoken", "");
    }

    public void saveGold(int gold) {
        mSharePreferencesManager.setInt("gold", gold);
    }
    public void savePurchasingAmount(int purchasingAmount) {
        mSharePreferencesManager.setInt("purchasingAmount", purchasingAmount);
    }
    public void saveUserLevel(String userLevel) {
        // The key is UserLevel with a capital U; getUserLevel reads the same spelling, so both
        // must change together.
        mSharePreferencesManager.setString("UserLevel", userLevel);
    }

    public int getGold() {
        return mSharePreferencesManager.getInt("gold", 0);
    }
    public int getPurchasingAmount() {
        return mSharePreferencesManager.getInt("purchasingAmount", 0);
    }

    public String getUserLevel() {
        return mSharePreferencesManager.getString("UserLevel", "");
    }

    /**
     * Writes false under once while getTipDialog defaults to true, so the getter returns true
     * until this is first called and false from then on.
     */
    public void saveTipDialog() {
        mSharePreferencesManager.setBoolean("once", false);
    }

    public boolean getTipDialog() {
        return mSharePreferencesManager.getBoolean("once", true);
    }

    public void save12306Account(String account) {
        mSharePreferencesManager.setString("account12306", account);
    }

    public String get12306Account() {
        return mSharePreferencesManager.getString("account12306", "");
    }

    public void save12306Pwd(String pwd) {
        mSharePreferencesManager.setString("pwd12306", pwd);
    }

    public String get12306Pwd() {
        return mSharePreferencesManager.getString("pwd12306", "");
    }

    /**
     * 通过该标识可以知道用户是否登录
     */
    public boolean isLogin() {
        return mSharePreferencesManager.getBoolean("isEasyLogin", false);
    }

    /**
     * Updates the in-memory flag on AppParams first, then persists it; isLogin reads only the
     * stored value.
     */
    public void setLogin(boolean login) {
        AppParams.getInstance().setEasyPurchaseLogin(login);
        mSharePreferencesManager.setBoolean("isEasyLogin", login);
    }
    
    /**
     * Delegates to clearAll on the store named user; isEasyLogin and the once flag live in that
     * same store alongside the credentials.
     */
    public void clearAllUser() {
        mSharePreferencesManager.clearAll();
    }
}
