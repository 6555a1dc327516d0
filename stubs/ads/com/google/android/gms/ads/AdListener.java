/*
 * Stand-in for the Google Mobile Ads SDK: listener for banner, interstitial and native ad events.
 * The methods do nothing by default; apps override the events they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** @param errorCode one of the AdRequest.ERROR_CODE_* values */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
