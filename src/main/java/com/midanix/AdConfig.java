/*
 * Keeps ad unit ids from Firebase Remote Config in the shared preferences that AdPrefs returns, so
 * later reads need no network. initialize signals readiness at once when an earlier run already
 * stored values, then always fetches. On a first run the ConfigCallback waits for that fetch to
 * succeed or fail. A successful fetch copies each non-empty per-package parameter into prefs under
 * its own key, then sets the first_load flag. The getters read prefs, so they return null for any
 * id no fetch has stored yet.
 */
package com.midanix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.midanix.prefs.AdPrefs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdConfig {

    private final FirebaseRemoteConfig remoteConfig;
    private ConfigCallback callback;

    private Context context;

    private SharedPreferences prefs;

    private String packageName;

    /**
     * Read once in the constructor and never changed, so it tells whether an earlier run had
     * already saved a fetch; it decides whether initialize or the fetch listeners fire the
     * callback.
     */
    private boolean hasLoadedBefore;
    /**
     * Each key is both the prefs key and the suffix of the remote parameter name built in
     * getRemoteValue.
     */
    private String bannerKey = "banner_id";
    private String interstitialKey = "interstitial_id";
    private String nativeKey = "naitve_id";
    private String firstLoadKey = "first_load";
    private String rewardKey = "reward_id";
    private String appOpenKey = "app_open_id";
    private String appIdKey = "app_id";

    String bannerTestId = "ca-app-pub-3940256099942544/6300978111";
    String interstitialTestId = "ca-app-pub-3940256099942544/1033173712";
    String nativeTestId = "ca-app-pub-3940256099942544/1044960115";
    String rewardTestId = "ca-app-pub-3940256099942544/3419835294";

    /**
     * Passed to fetch as the minimum fetch interval, so values fetched less than 3600 seconds ago
     * come from the cache instead of the network.
     */
    long cacheExpiration = 3600; // 1 hour in seconds.


    public AdConfig(Context context, ConfigCallback callback, String packageName) {

        this.context = context;
        this.packageName = packageName;
        this.callback = callback;

        // getPrefs reads the context field, so context must be assigned before this call.
        this.prefs = getPrefs();

        this.hasLoadedBefore = prefs.getBoolean(firstLoadKey, false);

        remoteConfig = FirebaseRemoteConfig.getInstance();

    }

    interface ConfigCallback {
        void onConfigReady();
    }

    /**
     * Parameters are scoped per app: for package com.example.app and key banner_id the name read
     * is com_example_app_banner_id, since the regex turns every dot into an underscore.
     */
    private String getRemoteValue(FirebaseRemoteConfig firebaseRemoteConfig, String key) {
        return firebaseRemoteConfig.getString(packageName.replaceAll("\\.", "_") + "_" + key);
    }

    /**
     * An id is copied only when its remote value is non-empty, so an unset parameter leaves the id
     * stored by an earlier fetch in place.
     */
    private void saveRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig) {


        if (!isNullOrEmpty(getRemoteValue(firebaseRemoteConfig, appIdKey)))
            setAppId(getRemoteValue(firebaseRemoteConfig, appIdKey));

        if (!isNullOrEmpty(getRemoteValue(firebaseRemoteConfig, rewardKey)))
            setRewardId(getRemoteValue(firebaseRemoteConfig, rewardKey));

        if (!isNullOrEmpty(getRemoteValue(firebaseRemoteConfig, bannerKey)))
            setBannerId(getRemoteValue(firebaseRemoteConfig, bannerKey));

        if (!isNullOrEmpty(getRemoteValue(firebaseRemoteConfig, interstitialKey)))
            setInterstitialId(getRemoteValue(firebaseRemoteConfig, interstitialKey));

        if (!isNullOrEmpty(getRemoteValue(firebaseRemoteConfig, nativeKey)))
            setNativeId(getRemoteValue(firebaseRemoteConfig, nativeKey));

        if (!isNullOrEmpty(getRemoteValue(firebaseRemoteConfig, appOpenKey)))
            setAppOpenId((getRemoteValue(firebaseRemoteConfig, appOpenKey)));

        // Set even when every value was empty, so hasLoadedConfig turns true after any successful
        // fetch.
        prefs.edit().putBoolean(firstLoadKey, true).commit();
    }

    private void fetchRemoteConfig() {

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // An unsuccessful task skips everything here; the failure listener then
                        // decides about the callback.
                        if (task.isSuccessful()) {
                            remoteConfig.activate();

                            saveRemoteConfig(remoteConfig);

                            // On later runs initialize has already fired the callback, so a
                            // refresh only updates prefs.
                            if (!hasLoadedBefore) callback.onConfigReady();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On a first run the callback fires here too, so the ad managers still start.
                        e.printStackTrace();
                        if (!hasLoadedBefore) callback.onConfigReady();
                    }
                });

    }

    /**
     * TextUtils.isEmpty checks length only, so a string of spaces counts as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || TextUtils.isEmpty(str);
    }


    /**
     * Returns null until a fetch has stored a non-empty value; the other id getters behave the
     * same way.
     */
    public String getAppOpenId() {
        return prefs.getString(appOpenKey, null);
    }

    public void initialize() {
        // Returning users get the cached ids at once; the fetch still runs to refresh prefs for
        // later reads.
        if (hasLoadedBefore) {
            callback.onConfigReady();
        }
        fetchRemoteConfig();

    }


    public String getBannerId() {
        return prefs.getString(bannerKey, null);
    }

    public SharedPreferences getPrefs() {
        return AdPrefs.getPrefs(context);
    }


    public String getInterstitialId() {
        return prefs.getString(interstitialKey, null);
    }

    public String getNativeId() {
        return prefs.getString(nativeKey, null);
    }

    public String getRewardTestId() {
        return rewardTestId;
    }


    public String getBannerTestId() {
        return bannerTestId;
    }

    public String getInterstitialTestId() {
        return interstitialTestId;
    }

    public String getNativeTestId() {
        return nativeTestId;
    }


    /**
     * Reads prefs on each call, so unlike hasLoadedBefore it turns true once this instance saves a
     * fetch.
     */
    public boolean hasLoadedConfig() {
        return prefs.getBoolean(firstLoadKey, false);
    }


    /**
     * commit writes synchronously and replaces any earlier value; the other setters work the same
     * way.
     */
    public void setAppId(String value) {
        prefs.edit().putString(appIdKey, value).commit();
    }

    public void setAppOpenId(String value) {
        prefs.edit().putString(appOpenKey, value).commit();
    }

    public void setBannerId(String value) {
        prefs.edit().putString(bannerKey, value).commit();
    }

    public void setInterstitialId(String value) {
        prefs.edit().putString(interstitialKey, value).commit();
    }

    public void setNativeId(String value) {
        prefs.edit().putString(nativeKey, value).commit();
    }

    public void setRewardId(String value) {
        prefs.edit().putString(rewardKey, value).commit();
    }
}
