/*
 * Stand-in for the Google Mobile Ads SDK: a banner ad view. loadAd asks the stand-in ad server
 * (ids that are non-empty and do not contain "fail" load), then, on the main Looper, draws a plain
 * labelled box of the ad size (a TextView "Ad" on a coloured background) and reports onAdLoaded,
 * or reports onAdFailedToLoad with the error code.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.StandInAdServer;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
                if (error == null) {
                    AdSize size = adSize != null ? adSize : AdSize.BANNER;
                    TextView box = StandInAdServer.labelBox(getContext());
                    removeAllViews();
                    addView(box, new LayoutParams(size.getWidthInPixels(getContext()),
                            size.getHeightInPixels(getContext())));
                }
                if (adListener == null) return;
                if (error == null) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(error.getCode());
            }
        });
    }
}
