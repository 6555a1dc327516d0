/*
 * Stand-in for the Google Mobile Ads SDK: loader of native ads. loadAd asks the stand-in ad
 * server (ids that are non-empty and do not contain "fail" load) and, on the main Looper, hands a
 * new UnifiedNativeAd to the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.internal.StandInAdServer;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
    }

    public void loadAd(AdRequest request) {
        StandInAdServer.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = StandInAdServer.requestFill(adUnitId);
                if (error == null && nativeAdListener != null) {
                    nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(adUnitId));
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
