/*
 * Thin wrapper over Log.e, where String.valueOf turns a null message into "null".
 */
package letest.punchang.utils;

import android.util.Log;

public class Logger {
    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
