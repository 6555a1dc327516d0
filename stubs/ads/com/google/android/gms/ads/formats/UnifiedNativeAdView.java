/*
 * Stand-in for the Google Mobile Ads SDK: the view a native ad is shown in. The app registers its
 * media, headline and call-to-action views, fills their texts and calls setNativeAd; the media
 * view then draws the labelled box until the ad is replaced, destroyed or the view destroyed.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private MediaView mediaView;
    private View headlineView;
    private View callToActionView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        if (nativeAd != null && nativeAd != ad) nativeAd.unregister(this);
        nativeAd = ad;
        if (ad != null) ad.register(this);
        if (mediaView != null) mediaView.showAd(ad != null);
    }

    void clearAd(UnifiedNativeAd ad) {
        if (nativeAd == ad) setNativeAd(null);
    }
}
