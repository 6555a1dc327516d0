/*
 * Persists the rating prompt state in a private preferences file: the install and last-prompt
 * dates as yyyyMMddHH strings, a first-install-check flag and a rate-done flag. The date getters
 * store the current hour on first read, so the first call fixes the starting date. Keys pass
 * through normalizeKey, which returns them unchanged, and writes use apply, which updates memory
 * at once and writes to disk in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPrefsStore class provides functionality for storing and retrieving data
 * from shared preferences
 * of an Android application.
 * This class contains methods for setting and retrieving booleans, strings,
 * and dates from the shared preferences.
 */
public class SharedPrefsStore {
    private final Context context;
    private final SharedPreferences prefs;


    public SharedPrefsStore(Context context, String packageName) {
        this.context = context;
        // The file is named after the package without its dots.
        packageName = packageName.replaceAll("\\.", "");
        // E.g. a package app.demo gives a file named appdemo.
        this.prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    private String normalizeKey(String key) {
        return key;
    }

    private Boolean getBooleanValue(String key) {
        return getBoolean(key, false);
    }


    private Boolean getBoolean(String key, boolean def) {
        if (context != null) {
            return this.prefs.getBoolean(this.normalizeKey(key), def);
        }
        return false;
    }

    private String getString(String key) {
        if (context != null) {
            return this.prefs.getString(this.normalizeKey(key), "");
        }
        return "";
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        if (context != null) {
            key = normalizeKey(key);
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        // A null value is never stored, leaving the previous entry in place.
        if (context != null && value != null) {
            key = normalizeKey(key);
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getCurrentDate() {
        return DateUtils.getCurrentDate();
    }

    public String getInitDate() {
        // An empty string means unset; the first read stores the current hour, so hoursBetween
        // against the current date gives 0 until an hour passes.
        String res = getString("init_date");
        if (TextUtils.isEmpty(res)) {
            res = DateUtils.getCurrentDate();
            putString("init_date", res);
        }
        return res;
    }

    public String getLastDate() {
        String res = getString("last_date");
        if (TextUtils.isEmpty(res)) {
            res = DateUtils.getCurrentDate();
            putString("last_date", res);
        }
        return res;
    }

    public Boolean isFirstInstallCheck() {
        String key = normalizeKey("first_install_check");
        // Defaults to true so a fresh install starts in the first-install phase until
        // RatingManager clears it.
        return getBoolean(key, true);
    }

    public Boolean isRateDone() {
        String key = normalizeKey("rate_done");
        // Defaults to false when never set.
        return getBooleanValue(key);
    }

    public void setRateDone(boolean isRateDone) {
        String key = normalizeKey("rate_done");
        putBoolean(key, isRateDone);
    }

    public void saveInitDate() {
        // Overwrites the install date with the current hour; RatingManager calls this when the
        // first-install window has passed.
        putString("init_date", DateUtils.getCurrentDate());
    }

    public void setFirstInstallCheck(boolean isFirstInstall) {
        String key = normalizeKey("first_install_check");
        putBoolean(key, isFirstInstall);
    }

    public void saveLastDate() {
        putString("last_date", DateUtils.getCurrentDate());
    }


}
