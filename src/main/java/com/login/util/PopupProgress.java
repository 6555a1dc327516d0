/*
 * Builds and shows a progress AlertDialog. newInstance stores the context and an optional message,
 * setCancelable can be chained after it, and show inflates LayoutIds.popupProgress, fills in the
 * text and displays the dialog. tvMessage is set only inside show, so updateMessage changes the
 * visible text only after show has run.
 */
package com.login.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.config.StringIds;
import com.config.StyleIds;
import com.config.LayoutIds;
import com.config.ViewIds;

public class PopupProgress {
    private Context context;
    private String message;
    private TextView tvMessage;
    private boolean cancelable;

    public PopupProgress() {
    }

    public static PopupProgress newInstance(Context context) {
        PopupProgress popupProgress = new PopupProgress();
        popupProgress.context = context;
        // Every instance starts cancelable. LoginUtil turns this off before calling show.
        popupProgress.cancelable = true;
        return popupProgress;
    }

    public static PopupProgress newInstance(Context context, String message) {
        PopupProgress progressPopup = new PopupProgress();
        progressPopup.context = context;
        progressPopup.message = message;
        progressPopup.cancelable = true;
        return progressPopup;
    }

    public PopupProgress setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Inflation with a null parent means the layout's root layout parameters are ignored, and the
     * builder sizes the view.
     */
    public AlertDialog show() throws Exception {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.loginDialog);
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(LayoutIds.popupProgress, null);
        builder.setView(view);
        builder.setCancelable(cancelable);
        tvMessage = view.findViewById(ViewIds.tvMessage);
        // A null message falls back to the string resource StringIds.pleaseWait.
        tvMessage.setText(message == null ? context.getString(StringIds.pleaseWait) : message);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public void updateMessage(String message) {
        this.message = message;
        // Before show, only the stored message changes, and show then displays it.
        if (tvMessage != null)
            tvMessage.setText(message);
    }
}
