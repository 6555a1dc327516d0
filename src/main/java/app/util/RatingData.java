/*
 * Pairs the parsed update configuration with the parsed rating configuration so
 * RatingCallback.onComplete delivers both in one object.
 */
package app.util;

public class RatingData {
    private AppUpdateConfig appUpdateConfig;
    private RatingConfig ratingConfig;

    public RatingData(AppUpdateConfig appUpdateConfig, RatingConfig ratingConfig) {
        this.appUpdateConfig = appUpdateConfig;
        this.ratingConfig = ratingConfig;
    }

    public RatingConfig getRatingConfig() {
        return ratingConfig;
    }

    public AppUpdateConfig getAppUpdateConfig() {
        return appUpdateConfig;
    }

}
