package letest.punchang.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's reading settings and download flags, kept in one preferences file.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_DAY_MODE = "is_day_mode";
    /** Text size; SingleHoroscopeActivity uses it as the WebView text zoom in percent. */
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_ZOOM_SIZE = "zoom_size";
    private static final String KEY_IS_ZOOM_SIZE = "is_zoom_size";
    private static final String KEY_PANCHANG_DOWNLOAD = "is_panchang_download_";
    private static final int DEFAULT_SIZE = 100;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean isDayMode(Context context) {
        return getPrefs(context).getBoolean(KEY_DAY_MODE, true);
    }

    public static void setDayMode(Context context, boolean isDay) {
        getPrefs(context).edit().putBoolean(KEY_DAY_MODE, isDay).apply();
    }

    public static int getFontSize(Context context) {
        return getPrefs(context).getInt(KEY_FONT_SIZE, DEFAULT_SIZE);
    }

    public static void setFontSize(Context context, int size) {
        getPrefs(context).edit().putInt(KEY_FONT_SIZE, size).apply();
    }

    /** The WebView text zoom is kept under the font size key, which is where it is read from. */
    public static void setWebFontSize(Context context, int size) {
        setFontSize(context, size);
    }

    public static int getZoomSize(Context context) {
        return getPrefs(context).getInt(KEY_ZOOM_SIZE, DEFAULT_SIZE);
    }

    /** Also marks that a zoom was chosen, so pages use it instead of fitting the screen width. */
    public static void setZoomSize(Context context, int size) {
        getPrefs(context).edit().putInt(KEY_ZOOM_SIZE, size).putBoolean(KEY_IS_ZOOM_SIZE, true).apply();
    }

    public static boolean isPanchangDownload(Context context, String key) {
        return getPrefs(context).getBoolean(KEY_PANCHANG_DOWNLOAD + key, false);
    }

    public static void setPanchangDownload(Context context, String key, boolean isDownloaded) {
        getPrefs(context).edit().putBoolean(KEY_PANCHANG_DOWNLOAD + key, isDownloaded).apply();
    }
}
