/*
 * Stand-in for the Google Mobile Ads SDK: an app open ad. load asks the stand-in ad server (ids
 * that are non-empty and do not contain "fail" load) and reports onAppOpenAdLoaded or
 * onAppOpenAdFailedToLoad on the main Looper. show(activity, callback) opens the labelled box in
 * AdActivity and reports onAdShowedFullScreenContent; dismiss() (or a tap/back on the AdActivity)
 * reports onAdDismissedFullScreenContent. An ad shows once; with no activity it fails to show.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.FullScreenAdSession;
import com.google.android.gms.ads.internal.StandInAdServer;

public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    private FullScreenAdSession session;

    private AppOpenAd() {
    }

    public static void load(Context context, final String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = StandInAdServer.requestFill(adUnitId);
                if (error == null) loadCallback.onAppOpenAdLoaded(new AppOpenAd());
                else loadCallback.onAppOpenAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        if (session != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1,
                    "The ad has already been shown.", StandInAdServer.ERROR_DOMAIN));
            return;
        }
        if (activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR,
                    "No activity to show the ad in.", StandInAdServer.ERROR_DOMAIN));
            return;
        }
        session = new FullScreenAdSession(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
        session.show(activity);
        callback.onAdShowedFullScreenContent();
    }

    /** Closes the showing ad, as the user closing it would; reports the dismissal once. */
    public void dismiss() {
        if (session != null) session.dismiss();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
