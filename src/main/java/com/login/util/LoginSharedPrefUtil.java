package com.login.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.login.LoginManager;

/**
 * The login state and user profile, kept in one preferences file. The context comes from
 * LoginManager (its init context, else ConfigProvider.context).
 */
public class LoginSharedPrefUtil {

    private static final String PREF_NAME = "login_pref";

    private static SharedPreferences getPrefs() {
        return LoginManager.getInstance().getContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An unset key gives an empty string.
     */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
