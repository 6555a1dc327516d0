package app.callback;

import app.util.DialogContent;

/**
 * Implemented by the host to display the update dialog.
 */
public interface VersionDialogListener {

    // Method to show a version dialog to the user
    void showVersionDialog(Boolean forced, DialogContent content);

}
