/*
 * Stand-in for the Google Mobile Ads SDK: one showing of a full-screen ad (interstitial or app
 * open). show() opens AdActivity, which draws the labelled box; dismiss() (also called when the
 * AdActivity is tapped or closed) closes it and reports the dismissal once.
 */
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;

public final class FullScreenAdSession {

    /** The session the next AdActivity displays. */
    private static FullScreenAdSession pending;

    private final Runnable onDismissed;
    private Activity adActivity;
    private boolean showing;

    public FullScreenAdSession(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    public void show(Context context) {
        showing = true;
        pending = this;
        Intent intent = new Intent(context, AdActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands the pending session to the AdActivity that displays it. */
    public static FullScreenAdSession takePending() {
        FullScreenAdSession session = pending;
        pending = null;
        return session;
    }

    public void attach(Activity activity) {
        if (!showing) {
            activity.finish();
            return;
        }
        adActivity = activity;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        Activity activity = adActivity;
        adActivity = null;
        if (activity != null && !activity.isFinishing()) activity.finish();
        onDismissed.run();
    }
}
