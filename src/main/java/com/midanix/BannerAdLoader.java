/*
 * Builds adaptive banners and keeps them in a caller's container. getAdSize turns the screen width
 * into a size for the current orientation. loadBanner creates an AdView for a non-empty id, shows
 * it in the container at once and retries failed loads a few times.
 */
package com.midanix;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdLoader {

    /**
     * Kept per loader, not per banner, so a new loadBanner call resets the count that an earlier
     * banner's listener also uses.
     */
    private int retryCount = 0;


    /**
     * Example: widthPixels 1080 at density 2.75 gives 392.7, truncated to 392 dp. A null activity
     * falls back to the fixed AdSize.BANNER.
     */
    public AdSize getAdSize(Activity activity) {
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();

            display.getMetrics(outMetrics);

            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;

            // Full screen width in density-independent pixels.
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        }
        return AdSize.BANNER;
    }

    void loadBanner(final RelativeLayout bannerContainer, String id, AdSize size, Context context) {
        if (!AdConfig.isNullOrEmpty(id) && context != null && bannerContainer != null) {
            retryCount = 0;
            final AdView adView = new AdView(context);
            adView.setAdUnitId(id);
            adView.setAdSize(size);
            adView.loadAd(AdManager.buildRequest());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // At most three reloads per loadBanner call, and only while AdManager permits
                    // retries; a success resets the count.
                    if (retryCount < 3 && AdManager.getInstance().canRetry()) {
                        retryCount += 1;
                        adView.loadAd(AdManager.buildRequest());
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    retryCount = 0;
                    if (bannerContainer != null) {
                        // removeAllViews detaches adView first, so adding it again does not break
                        // the one-parent rule.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(adView);
                    }
                }

            });
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }
        }
    }

}
