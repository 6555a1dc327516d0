/*
 * Loads AdMob unified native ads into holder views and caches them per activity. Once an activity
 * holds AdManager's native count of ads, it stops requesting new ones and cycles through the
 * stored ones. destroyAd removes an activity's list and destroys its ads. Loading needs AdManager
 * set up, a connection and a valid native unit id.
 */
package com.midanix.nativead;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.midanix.AdManager;
import com.midanix.AdReadyListener;
import com.midanix.NativeAdViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads native ads into NativeAdViewHolders and keeps them per activity until destroyAd.
 */
public class NativeAdBinder {

    /**
     * Weak keys let an activity's entry disappear once nothing else references the activity.
     */
    private static final Map<Activity, List<UnifiedNativeAd>> loadedAds = new WeakHashMap<>();
    /**
     * One counter serves every activity, so rotation carries over between screens, and the modulo
     * in populate keeps it inside the current list.
     */
    private static int reuseIndex = 0;

    public static void populate(Activity activity, NativeAdViewHolder holder, boolean isSmall) {
        populate(activity, holder, isSmall, null);
    }

    /**
     * Shows a native ad in the holder (isSmall hides its media view) and then calls the listener.
     * Once the activity holds AdManager's native count of ads, those are reused in turn instead of
     * loading more.
     */
    public static void populate(final Activity activity, final NativeAdViewHolder holder,
                                final boolean isSmall, final AdReadyListener listener) {
        AdManager manager = AdManager.getInstance();
        if (activity == null || holder == null || holder.nativeAdView == null || manager == null)
            return;
        List<UnifiedNativeAd> ads = loadedAds.get(activity);
        // Example with native count 2: the first two calls each load an ad, and a third call with
        // both ads stored reuses ads.get(reuseIndex % 2). Calls made while loads are still pending
        // see a short list and load more.
        if (ads != null && !ads.isEmpty() && ads.size() >= manager.getNativeCount()) {
            bind(holder, ads.get(reuseIndex++ % ads.size()), isSmall, listener);
            return;
        }
        // Only the load path needs a connection and a valid id, so reusing stored ads works
        // offline.
        if (!manager.canShowAds(activity) || !AdManager.isValidId(manager.getNativeId()))
            return;
        AdLoader adLoader = new AdLoader.Builder(activity, manager.getNativeId())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // An ad that arrives after its activity is gone is released at once.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            ad.destroy();
                            return;
                        }
                        // The list is looked up again because another load may have created it
                        // after populate was called.
                        List<UnifiedNativeAd> list = loadedAds.get(activity);
                        if (list == null) {
                            list = new ArrayList<>();
                            loadedAds.put(activity, list);
                        }
                        list.add(ad);
                        bind(holder, ad, isSmall, listener);
                    }
                })
                .build();
        // loadAd returns at once and the listener runs later. No failure listener is set, so a
        // failed load leaves the holder empty and the listener uncalled.
        adLoader.loadAd(AdManager.buildRequest());
    }

    private static void bind(NativeAdViewHolder holder, UnifiedNativeAd ad, boolean isSmall,
                             AdReadyListener listener) {
        UnifiedNativeAdView adView = holder.nativeAdView;
        // Only the headline, call to action and media visibility are set. The instanceof checks
        // skip views the layout lacks or declares as another type.
        if (adView.getHeadlineView() instanceof TextView)
            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        if (adView.getCallToActionView() instanceof TextView)
            ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        if (adView.getMediaView() != null)
            adView.getMediaView().setVisibility(isSmall ? View.GONE : View.VISIBLE);
        // setNativeAd runs after the asset views are filled and registers the ad with the view.
        adView.setNativeAd(ad);
        if (listener != null) listener.onReady();
    }

    /**
     * Releases the native ads loaded for the activity.
     */
    public static void destroyAd(Activity activity) {
        List<UnifiedNativeAd> ads = loadedAds.remove(activity);
        if (ads != null) {
            for (UnifiedNativeAd ad : ads) ad.destroy();
        }
    }
}
