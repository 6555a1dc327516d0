/*
 * Stand-in for the Google Mobile Ads SDK: a full-screen interstitial ad. loadAd asks the stand-in
 * ad server (ids that are non-empty and do not contain "fail" load) and reports onAdLoaded or
 * onAdFailedToLoad on the main Looper. show() opens the labelled box in AdActivity; a tap or back
 * there closes it and reports onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.FullScreenAdSession;
import com.google.android.gms.ads.internal.StandInAdServer;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private FullScreenAdSession session;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final String requestedUnit = adUnitId;
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = StandInAdServer.requestFill(requestedUnit);
                loaded = error == null;
                if (adListener == null) return;
                if (error == null) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(error.getCode());
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once; an ad that is not loaded is not shown. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        session = new FullScreenAdSession(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdClosed();
            }
        });
        session.show(context);
    }
}
