/*
 * Reads and writes strings in one SharedPreferences file named after the package and cached in a
 * static field. The recent-feature helpers prefix each key, so the key abc is stored as
 * recent_feature_dataabc.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        // The first non-null context fixes the cached instance, and later contexts reuse it.
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getRecentFeatureData(Context context, String key) {
        return getString(context, "recent_feature_data" + key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        // A null context never touches preferences and simply yields the default.
        if (context == null) {
            return defaultValue;
        }
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putRecentFeatureData(Context context, String key, String data) {
        putString(context, "recent_feature_data" + key, data);
    }

    public static void putString(Context context, String key, String data) {
        if (context != null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(key, data);
            // commit writes synchronously before returning; its success flag is ignored.
            editor.commit();
        }
    }
}
