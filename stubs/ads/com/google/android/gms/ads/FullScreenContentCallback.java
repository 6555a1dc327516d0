/*
 * Stand-in for the Google Mobile Ads SDK: callback for a full-screen ad's show and dismissal.
 * The methods do nothing by default; apps override the events they need.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
