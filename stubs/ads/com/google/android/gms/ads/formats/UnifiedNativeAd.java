/*
 * Stand-in for the Google Mobile Ads SDK: a loaded native ad (headline and call to action). It is
 * shown by the UnifiedNativeAdView it is set on; destroy() takes it off those views.
 */
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

public class UnifiedNativeAd {

    private final String headline;
    private final String callToAction;
    private final List<UnifiedNativeAdView> views = new ArrayList<>();

    public UnifiedNativeAd(String adUnitId) {
        this.headline = "Ad (" + adUnitId + ")";
        this.callToAction = "Open";
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    void register(UnifiedNativeAdView view) {
        if (!views.contains(view)) views.add(view);
    }

    void unregister(UnifiedNativeAdView view) {
        views.remove(view);
    }

    public void destroy() {
        for (UnifiedNativeAdView view : new ArrayList<>(views)) view.clearAd(this);
        views.clear();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
