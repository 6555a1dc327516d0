/*
 * Writes to the Android log under one fixed tag; stats go to that tag plus "-Stats", as "tag :
 * stats".
 */
package com.config.util;

import android.util.Log;

/**
 * Log output of the config library.
 */
public class Logger {
    private static final String TAG = "ConfigManager";

    public static void d(String message) {
        // Appending "" turns a null message into the text "null".
        Log.d(TAG, message + "");
    }

    public static void e(String message) {
        Log.e(TAG, message + "");
    }

    public static void stats(String tag, String stats) {
        Log.d(TAG + "-Stats", tag + " : " + stats);
    }
}
