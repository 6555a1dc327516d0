/*
 * Builds and shows a loading dialog. create stores the context and message and turns cancelable on
 * by default, and setCancelable may change that. show then inflates the layout, fills the message
 * view and returns the shown AlertDialog for the caller to dismiss.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;

public class LoadingDialog {
    private Context context;
    private String message;
    private boolean cancelable;
    private TextView messageView;

    public static LoadingDialog create(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.context = context;
        dialog.message = message;
        dialog.cancelable = true;
        return dialog;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialog show() throws Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.loadingDialogStyle);
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialogLoading, null);
        builder.setView(view);
        builder.setCancelable(cancelable);
        messageView = view.findViewById(ViewIds.messageView);
        // Only a null message falls back to the loading string resource; an empty string is shown
        // as it is.
        messageView.setText(message == null ? context.getString(StringIds.loadingMessage) : message);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
