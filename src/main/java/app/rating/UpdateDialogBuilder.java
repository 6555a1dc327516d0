/*
 * Decides from a current version code and an update configuration whether to ask a listener to
 * show an update dialog. A builder made by create gets a listener through the chained setter, then
 * show compares the version codes and passes a forced flag and the configured dialog content.
 */
package app.rating;

import app.callback.VersionDialogListener;
import app.util.AppUpdateConfig;
import app.util.RatingJsonParser;

public class UpdateDialogBuilder {
    private final AppUpdateConfig config;
    private VersionDialogListener listener;
    private int currentVersion;

    private UpdateDialogBuilder(int currentVersion, AppUpdateConfig config) {
        this.config = config;
        this.currentVersion = currentVersion;
    }

    /**
     * @param currentVersion
     * @param config
     * @return UpdateDialogBuilder instance
     */
    public static UpdateDialogBuilder create(int currentVersion, AppUpdateConfig config) {
        return new UpdateDialogBuilder(currentVersion, config);
    }

    /**
     * Dialog start loading update dialog
     */
    public void show() {
        int appVersion = currentVersion;
        int minimumVersion = config.getMinimumVersion();
        // Nothing is shown unless the latest code exceeds the current one; e.g. current 10 and
        // latest 12 with minimum 11 gives forced true, with minimum 9 gives forced false.
        if (config.getLatestVersionCode() > appVersion) {
            boolean forceUpdate = appVersion < minimumVersion;
            // Without a listener set before show, the check runs and nothing happens.
            if (listener != null) {
                listener.showVersionDialog(forceUpdate, config.getDialogContent());
            }
        }
    }

    /**
     * @param listener
     * @return UpdateDialogBuilder instance
     */
    public UpdateDialogBuilder setListener(VersionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param message
     * @return UpdateDialogBuilder instance
     */
    public UpdateDialogBuilder setLogMessage(String message) {
        // Hands the message to RatingJsonParser.logMessage, whose body is empty, and returns this
        // for chaining.
        RatingJsonParser.logMessage(message);
        return this;
    }

}
