/*
 * Stand-in for the Google Mobile Ads SDK: the media view of a native ad; shows the plain labelled
 * box while an ad is set on its UnifiedNativeAdView.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.StandInAdServer;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void showAd(boolean show) {
        removeAllViews();
        if (show) addView(StandInAdServer.labelBox(getContext()),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
