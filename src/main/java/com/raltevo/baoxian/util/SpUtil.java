/*
 * Reads and writes single key/value pairs in the application's default SharedPreferences through
 * one lazily created instance. Every save, remove and clear uses commit, so the write finishes
 * before the call returns. Missing keys read as 0, 0L, "" or false, except the three keys listed
 * in getBoolean, which read as true.
 */
package com.raltevo.baoxian.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.raltevo.baoxian.MyApplication;

public class SpUtil {
    private static final String SP_NAME = "wenwen_sp";
    private static SpUtil uniqueInstance = null;

    private SpUtil() {}

    /**
     * The instance holds no state. Every method looks the preferences up again through
     * MyApplication.getApplication().
     */
    public static SpUtil getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new SpUtil();
        }
        return uniqueInstance;
    }

    public void savaLong(String key, long value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
        sp.edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication()).getLong(key, 0L);
    }

    public void savaInteger(String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
        sp.edit().putInt(key, value).commit();
    }

    public int getInteger(String key) {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication()).getInt(key, 0);
    }

    public void savaBoolean(String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
        sp.edit().putBoolean(key, value).commit();
    }
    public String getString(String key) {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication()).getString(key, "");
    }
    public void remove(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
        sp.edit().remove(key).commit();
    }

    public void savaString(String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
        sp.edit().putString(key, value).commit();

    }

    public boolean getBoolean(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
        // These keys count as on until something stores false for them. CustomSwitchPreference
        // uses the same default of true for the last two.
        if("isfirst".equals(key)||"receive_dingyue_push".equals(key)||"receive_new_notifacation".equals(key)){
            return sp.getBoolean(key, true);
        }else{
            return sp.getBoolean(key, false);
        }

    }
    public void clearCache() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getApplication());
        // Removes every key in the default preferences, not only the keys written through this
        // class.
        sp.edit().clear().commit();
    }
}
