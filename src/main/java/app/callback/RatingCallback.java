/*
 * Receives the parsed rating data with its fetch result key, or an error text.
 */
package app.callback;

import app.util.RatingData;

public interface RatingCallback {
    void onComplete(String key, RatingData data);

    void onError(String error);
}
