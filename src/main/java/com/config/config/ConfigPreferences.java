/*
 * Stores config values such as base URLs, statistics flags and stats strings in one
 * SharedPreferences file, cached in a static field. Every static accessor first calls
 * initSharedPreferenceObj, so the first Context passed decides which file is used. Static setters
 * write with commit, which blocks until the write finishes. Instance accessors instead add a
 * package-name prefix to each key and write with apply, so their keys never match the ones the
 * static methods use.
 */
package com.config.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {
    public static final String API_URL = "api_url";

    public static final String API_URL_3 = "api_url_3";
    public static final String CONFIG_LEVEL_STATS = "config_level_stats";
    /**
     * Default returned by getBaseUrl until setBaseUrl stores a value under api_url.
     */
    static String HOSTNAME = "https://config-host.example/v3/android/hindi/";
    /**
     * Default returned by getBaseUrl_3 until setBaseUrl_3 stores a value under api_url_3.
     */
    static String HOSTNAME_3 = "https://backup-host.example/api/v7/";
    private static final String IS_ENABLE_STATISTICS = "isEnableStatistics";
    private static final String IS_ENABLE_UPCOMING_ACTIVITIES = "is_enable_upcoming_activities";
    private static final String LAST_STATS = "last_stats";
    public static final String NETWORK_RATE_LIMIT = "network_rate_limit";
    private static SharedPreferences sharedPreferences;
    /**
     * Set only by the public constructor to the package name plus an underscore, so key "x" in
     * package "a.b" becomes "a.b_x".
     */
    private String PRE_TEXT;

    private ConfigPreferences() {
    }

    public ConfigPreferences(Context context) {
        this.PRE_TEXT = context.getPackageName() + "_";
        // Creates the shared static instance, which the instance getString and putString read
        // directly without initialising it themselves.
        initSharedPreferenceObj(context);
    }

    public static String getBaseUrl(Context context) {
        // The literal equals API_URL, so this read and setBaseUrl use the same entry.
        return initSharedPreferenceObj(context).getString("api_url", HOSTNAME);
    }

    public static String getBaseUrl_3(Context context) {
        return initSharedPreferenceObj(context).getString("api_url_3", HOSTNAME_3);
    }

    static Boolean getBoolean(Context context, String key, boolean defValue) {
        return Boolean.valueOf(initSharedPreferenceObj(context).getBoolean(key, defValue));
    }

    public static String getConfigLevelStats(Context context) {
        return getString(context, "config_level_stats", "");
    }

    public static String getLastStats(Context context) {
        return getString(context, LAST_STATS, "");
    }

    public static SharedPreferences getSharedPreference(Context context) {
        return initSharedPreferenceObj(context);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // A null context returns defValue without opening storage, so getConfigLevelStats and
        // getLastStats return "" in that case.
        return context == null ? defValue : initSharedPreferenceObj(context).getString(key, defValue);
    }

    /**
     * The file is named after the package and opened in private mode; later contexts are
     * ignored once cached.
     */
    public static SharedPreferences initSharedPreferenceObj(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static Boolean isEnableStatistics(Context context) {
        return getBoolean(context, IS_ENABLE_STATISTICS, false);
    }

    public static Boolean isEnableStatsInUpcomingActivities(Context context) {
        // Defaults to true, unlike isEnableStatistics which defaults to false, so this flag stays
        // on until set to false.
        return getBoolean(context, IS_ENABLE_UPCOMING_ACTIVITIES, true);
    }

    static void putBoolean(Context context, String key, Boolean value) {
        // commit writes synchronously on the calling thread before returning.
        initSharedPreferenceObj(context).edit().putBoolean(key, value.booleanValue()).commit();
    }

    public static void setBaseUrl(Context context, String url) {
        SharedPreferences.Editor edit = initSharedPreferenceObj(context).edit();
        edit.putString("api_url", url);
        edit.commit();
    }

    public static void setBaseUrl_3(Context context, String url) {
        SharedPreferences.Editor edit = initSharedPreferenceObj(context).edit();
        edit.putString("api_url_3", url);
        edit.commit();
    }

    public static void setConfigLevelStats(Context context, String value) {
        setString(context, "config_level_stats", value);
    }

    public static void setEnableStatistics(Context context, boolean enabled) {
        putBoolean(context, IS_ENABLE_STATISTICS, enabled);
    }

    public static void setEnableStatsInUpcomingActivities(Context context, boolean enabled) {
        putBoolean(context, IS_ENABLE_UPCOMING_ACTIVITIES, enabled);
    }

    public static void setLastStats(Context context, String value) {
        setString(context, LAST_STATS, value);
    }

    public static void setString(Context context, String key, String value) {
        // A null context skips the write silently instead of throwing.
        if (context != null) {
            SharedPreferences.Editor edit = initSharedPreferenceObj(context).edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    // Instance accessors prefix keys with the package name
    String getString(String key) {
        // A missing key gives null here, whereas the static getString overloads fall back to "" or
        // the given default.
        return sharedPreferences.getString(this.PRE_TEXT + key, null);
    }

    void putString(String key, String value) {
        // apply queues the write in the background, unlike the static setters, so this method
        // returns before the data reaches disk.
        sharedPreferences.edit().putString(this.PRE_TEXT + key, value).apply();
    }
}
