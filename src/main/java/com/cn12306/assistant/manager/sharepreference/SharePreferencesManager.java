/*
 * Typed access to one named preferences file opened in private mode. Each getter returns the given
 * default when the key is missing.
 */
package com.cn12306.assistant.manager.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private preferences file; each write is committed before it returns.
 */
public class SharePreferencesManager {

    private SharedPreferences preferences;

    public SharePreferencesManager(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        // commit writes on the calling thread and returns a success flag that is dropped here.
        // Setting several keys in a row costs one write each.
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        // A key stored under another type throws ClassCastException instead of returning the
        // default.
        return preferences.getBoolean(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void clearAll() {
        // Removes every key in this file only; other preference files are untouched.
        preferences.edit().clear().commit();
    }
}
