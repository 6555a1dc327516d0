/*
 * Holds the update settings parsed from the remote configuration: the minimum and latest version
 * codes, a notification type string and the dialog content. UpdateDialogBuilder compares both
 * codes with the running version.
 */
package app.util;

public class AppUpdateConfig {
    /**
     * A running version below this makes the update dialog forced.
     */
    private int minimumVersion;
    private int latestVersionCode;
    private String notificationType;
    private DialogContent dialogContent;

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public int getMinimumVersion() {
        return minimumVersion;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public DialogContent getDialogContent() {
        return dialogContent;
    }

    public void setLatestVersionCode(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public void setMinimumVersion(int minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setDialogContent(DialogContent dialogContent) {
        this.dialogContent = dialogContent;
    }
}
