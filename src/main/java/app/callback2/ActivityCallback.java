/*
 * Callback that receives an activity, a request code, an encoded data string and a token.
 */
package app.callback2;

import android.app.Activity;

public interface ActivityCallback {
    void handleResult(Activity activity, int requestCode, String encodedData, String token);
}
