/*
 * Stand-in for the Google Mobile Ads SDK: the ad "server" that the stand-in ad classes ask.
 * Rule for load success: an ad loads when its ad unit id is non-empty and does not contain
 * "fail". An empty id is an invalid request (AdRequest.ERROR_CODE_INVALID_REQUEST); an id that
 * contains "fail" gets no fill (AdRequest.ERROR_CODE_NO_FILL). Every load result is delivered
 * asynchronously, posted to the main Looper. Ads draw as a plain labelled box.
 */
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public final class StandInAdServer {

    /** Background colour of the labelled box every stand-in ad draws. */
    public static final int AD_BOX_COLOR = Color.rgb(255, 193, 7);

    private StandInAdServer() {
    }

    /** Returns null when the ad unit fills, else the error its load reports. */
    public static LoadAdError requestFill(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "Invalid request: the ad unit id is empty.");
        }
        if (adUnitId.contains("fail")) {
            return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                    "No fill for ad unit " + adUnitId + ".");
        }
        return null;
    }

    /** Runs the result delivery later on the main thread, as the SDK's callbacks arrive. */
    public static void post(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    /** The plain labelled box: a TextView reading "Ad" on a coloured background. */
    public static TextView labelBox(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(AD_BOX_COLOR);
        label.setTag("stand_in_ad_label");
        return label;
    }
}
