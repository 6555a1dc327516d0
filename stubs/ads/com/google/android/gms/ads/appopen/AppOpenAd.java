/*
 * Stand-in for the Google Mobile Ads SDK: an app open ad. load asks the stand-in ad server (ids
 * that are non-empty and do not contain "fail" load) and reports onAppOpenAdLoaded or
 * onAppOpenAdFailedToLoad on the main Looper. show(activity, callback) opens the labelled box in
 * AdActivity and reports onAdShowedFullScreenContent; a tap or back on the AdActivity reports onAdDismissedFullScreenContent. An ad shows once; with no activity it fails to show.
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
                    "The ad has already been shown."));
            return;
        }
        if (activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR,
                    "No activity to show the ad in."));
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

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
