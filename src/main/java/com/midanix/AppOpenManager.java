/*
 * Shows an app open ad when the process returns to the foreground and keeps one ad preloaded. The
 * constructor registers for activity callbacks, which keep currentActivity on the latest started
 * or resumed activity. It also registers as a process lifecycle observer, whose ON_START calls
 * showAdIfReady. loadAd caches an ad with its load time, and isAdAvailable accepts it for four
 * hours. After dismissal or a failed show the cached ad is dropped and the next one is loaded, so
 * a shown ad is not reused.
 */
package com.midanix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    /**
     * Static, so every AppOpenManager instance shares this guard; it is set before show is called
     * so an ON_START during display does not start a second ad.
     */
    private static boolean isShowingAd = false;
    /**
     * Zero until the first load, but isAdAvailable checks the ad for null before the age matters.
     */
    private long loadTime = 0;
    private final Application application;
    /**
     * Cleared when any activity is destroyed, even if another activity is still in front.
     */
    private Activity currentActivity;
    private String adUnitId;

    public AppOpenManager(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Four hours gives 4 × 60 × 60 × 1000 = 14,400,000 ms, so an ad loaded 14,399,999 ms ago still
     * counts and one loaded 14,400,000 ms ago does not.
     */
    private boolean isFreshWithin(long hours) {
        Date dateNow = new Date();
        long dateDiff = dateNow.getTime() - this.loadTime;
        long maxAgeMillis = (hours * 60 * 60 * 1000);
        return dateDiff < maxAgeMillis;
    }

    /**
     * Does nothing while a fresh ad is cached; a stale or missing ad starts a new request.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        // Only success is handled: the ad and its load time are stored together, so on any other
        // outcome appOpenAd keeps its prior value and the next showAdIfReady requests again.
        this.loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }
                };
        AdRequest request = this.createAdRequest();
        AppOpenAd.load(
                this.application, this.adUnitId, request, 1, this.loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isFreshWithin(4);
    }

    public void showAdIfReady() {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd || !isAdAvailable()) {
            Log.d("AppOpenManager", "Can not show ad.");
            // Each refused show also requests an ad; loadAd returns early when a fresh one already
            // exists.
            this.loadAd();
            return;
        }

        Log.d("AppOpenManager", "Will show ad.");

        // Set the fullScreenContentCallback and show the ad.
        isShowingAd = true;
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        appOpenAd = null;
                        isShowingAd = false;
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Cleared and reloaded as on dismissal, so the next foreground return shows.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };

        // Shown in whichever activity last started or resumed.
        this.appOpenAd.show(this.currentActivity, fullScreenContentCallback);
    }

    /**
     * AppOpenManager_LifecycleAdapter calls this for ON_START, which the process lifecycle sends
     * when the app comes to the foreground rather than for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfReady();
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
