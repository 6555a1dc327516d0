/*
 * Writes a message framed by two marker lines to the debug log, but only while AppSettings reports
 * debug mode; the tag becomes part of the text.
 */
package app.util2;

import android.util.Log;

import app.res.AppSettings;

public class DebugLog {
    public static void log(String tag, String msg) {
        if (AppSettings.getInstance().isDebugMode()) {
            Log.d("Helper-log", "-----------------------------Helper----------------------------->");
            Log.d("Helper-log", tag + " : " + msg);
            Log.d("Helper-log", "<-----------------------------Helper------------------------------");
        }
    }
}
