package com.midanix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;

import com.config.util.ConfigUtil;
import com.google.android.gms.ads.AdRequest;

/**
 * Entry point of the ads part. It starts AdConfig and, once the ad unit ids are ready, the banner
 * loader, the interstitial manager and the app open manager. The last one constructed is the
 * instance every caller gets.
 */
public class AdManager implements AdConfig.ConfigCallback {

    private static AdManager instance;

    private final Application application;
    /**
     * With debug on, AdConfig's test ad unit ids are used instead of the fetched ones.
     */
    private final boolean isDebug;
    private final AdConfig adConfig;

    private BannerAdLoader bannerAdLoader;
    private InterstitialAdManager interstitialManager;
    private AppOpenManager appOpenManager;

    private int interstitialCount;
    private int nativeCount;
    private int count;

    public AdManager(Application application, boolean isDebug, String packageName) {
        this.application = application;
        this.isDebug = isDebug;
        // Set before the config starts, because a returning user's ids are ready at once and the
        // managers created then already call getInstance.
        instance = this;
        adConfig = new AdConfig(application, this, packageName);
        adConfig.initialize();
    }

    public static AdManager getInstance() {
        return instance;
    }

    @Override
    public void onConfigReady() {
        bannerAdLoader = new BannerAdLoader();
        interstitialManager = new InterstitialAdManager(application, getInterstitialId());
        if (isValidId(adConfig.getAppOpenId()))
            appOpenManager = new AppOpenManager(application, adConfig.getAppOpenId());
    }

    /**
     * Puts an adaptive banner into the container; nothing happens before the ids are ready.
     */
    public void loadBanner(RelativeLayout container, Activity activity) {
        if (bannerAdLoader != null && canShowAds(activity))
            bannerAdLoader.loadBanner(container, getBannerId(), bannerAdLoader.getAdSize(activity), activity);
    }

    private String getBannerId() {
        return isDebug ? adConfig.getBannerTestId() : adConfig.getBannerId();
    }

    private String getInterstitialId() {
        return isDebug ? adConfig.getInterstitialTestId() : adConfig.getInterstitialId();
    }

    public String getNativeId() {
        return isDebug ? adConfig.getNativeTestId() : adConfig.getNativeId();
    }

    public InterstitialAdManager getInterstitialManager() {
        return interstitialManager;
    }

    /**
     * Always null: AdVisibilityStub throws on every call, so callers take their non-stub path.
     */
    public AdVisibilityStub getVisibilityStub() {
        return null;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    /**
     * The most native ads loaded for one activity; further native slots reuse those.
     */
    public void setNativeCount(int nativeCount) {
        this.nativeCount = nativeCount;
    }

    public int getNativeCount() {
        return nativeCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxCount() {
        return interstitialCount;
    }

    /**
     * Failed loads are retried only while the device is online.
     */
    public boolean canRetry() {
        return canShowAds(application);
    }

    /**
     * Ads are requested only with an active network connection.
     */
    public boolean canShowAds(Context context) {
        return ConfigUtil.isConnected(context);
    }

    public static boolean isValidId(String id) {
        return !AdConfig.isNullOrEmpty(id);
    }

    public static AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }
}
