package com.midanix.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file AdConfig keeps the fetched ad unit ids in.
 */
public class AdPrefs {

    private static final String PREFS_NAME = "ad_prefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
