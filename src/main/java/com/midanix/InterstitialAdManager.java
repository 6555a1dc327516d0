/*
 * Preloads an interstitial and shows it when an activity is leaving, finishing that activity after
 * the ad closes, or at once when no ad is ready. Each close loads a fresh ad, and failed loads are
 * retried up to five times in a row.
 */
package com.midanix;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {


    private String adUnitId;
    /**
     * Counts consecutive failures across all loads and resets only on success, so after five
     * straight failures a later load gets no retries until one succeeds.
     */
    private int failedLoadCount = 0;

    private Context context;
    private Activity activity;

    private InterstitialAd interstitialAd;

    public InterstitialAdManager(Context context, String id) {

        this.context = context;
        adUnitId = id;

        if (AdManager.isValidId(id)) loadAd();

    }

    private void loadAd() {

        // When AdManager refuses, no new ad is created and interstitialAd keeps its earlier value,
        // which is null on the first call.
        if (AdManager.getInstance().canShowAds(context)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);

            interstitialAd.loadAd(AdManager.buildRequest());

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    if (failedLoadCount < 5) {
                        failedLoadCount += 1;
                        interstitialAd.loadAd(AdManager.buildRequest());
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    failedLoadCount = 0;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (activity != null) activity.finish();
                    loadAd();
                }
            });
        }
    }

    public void showAd(Activity activity) {
        // Stored so onAdClosed can finish this same activity after the ad.
        this.activity = activity;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (activity != null) activity.finish();
        }
    }


}
