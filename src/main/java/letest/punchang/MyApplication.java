/*
 * Keeps one static reference to itself and lazily builds the shared services that activities fetch
 * through it: a database helper, an ad manager, a config manager and an app-feature helper.
 * onCreate stores the instance, opens the database, registers the activity tracker and starts
 * OneSignal. The later init() creates ads and the config manager, then loads config from the
 * server and starts remote config. The remote-config callback updates the config manager's
 * security code and calls loadConfigFromServer again while the config is still not loaded.
 */
package letest.punchang;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.midanix.AdManager;
import com.config.config.ConfigManager;
import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.onesignal.OneSignal;

import app.feature.AppsFeature;
import app.callback.RatingCallback;
import app.callback.VersionDialogListener;
import app.util.ActivityTracker;

import letest.punchang.database.DatabaseHelper;
import letest.punchang.retrofit.MyApiEndpointInterface;

public class MyApplication extends Application {
  /**
   * Set in onCreate and cleared in onTerminate, so getInstance returns null outside that span.
   */
  private static MyApplication appApplication;
  private AppsFeature appsFeature;
  private AdManager adsSDK;
  public ConfigManager configManager;
  private DatabaseHelper dbHelper;
  private MyApiEndpointInterface apiEndpointInterface;
  private static boolean sessionAd;

  public static boolean isSessionAd() {
    return sessionAd;
  }

  public static void setSessionAd(boolean sessionAd) {
    MyApplication.sessionAd = sessionAd;
  }

  public static MyApplication getInstance() {
    return appApplication;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned first, because getConfigManager and the remote-config callback read this static
    // field rather than this.
    appApplication = this;
    getDbHelper();
    initNetworking();

    ActivityTracker.getInstance().register(this);
    //OneSignal
    initOneSignal();
  }

  private void initOneSignal() {
    OneSignal.Builder builder = OneSignal.startInit(this);
    builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
    builder.unsubscribeWhenNotificationsAreDisabled(true);
    builder.autoPromptLocation(true);
    builder.init();
  }

  @Override
  public void onTerminate() {
    appApplication = null;
    super.onTerminate();
  }

  public ConfigManager getConfigManager() {
    // Built on the first call only; every later call returns the same object, whatever the
    // security code or uuid are by then.
    if (configManager == null) {
      configManager =
          ConfigManager.getInstance(
                  this,
                  ConfigUtil.getSecurityCode(this),
                  CryptoUtil.getUuidEncrypt(appApplication),
                  false)
              .setSecurityCodeEnc(true)
              .setEnableStatistics(false);
    }

    return configManager;
  }

  public MyApiEndpointInterface getNetworkObject() {
    return apiEndpointInterface;
  }

  public void init() {
    initAds();

    // Creates configManager before remote config starts, so the callback's null check passes when
    // it is reached through init.
    getConfigManager();
    loadConfigFromServer();
    // loadConfigFromServer may already have called this when the encrypted uuid is empty, so
    // remote config can be started twice.
    initRemoteConfig();
  }

  private void initNetworking() {}

  public void changeBaseURL() {}

  public void loadConfigFromServer() {
    // Loading is skipped when the config is already loaded, or when the uuid is empty and the code
    // is marked encrypted. Example: empty uuid with encryption on starts remote config instead; a
    // loaded config with a non-empty uuid does nothing.
    if ((TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(this)) && getConfigManager().isSecurityCodeEnc)
        || getConfigManager().isConfigLoaded()) {
      if (TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(this))) {
        initRemoteConfig();
      }
    } else {
      getConfigManager().loadConfig();
    }
  }

  public void initAds() {
    // Only the first call creates the manager, with interstitial and native counts of 4.
    if (adsSDK == null) {
      adsSDK = new AdManager(this, false, this.getPackageName());
      adsSDK.setInterstitialCount(4);
      adsSDK.setNativeCount(4);
    }
  }

  public DatabaseHelper getDbHelper() {
    if (dbHelper == null) {
      dbHelper = DatabaseHelper.getInstance(this);
      // createDb runs once per application instance, when the helper is first fetched.
      dbHelper.createDb();
    }
    return dbHelper;
  }

  public AdManager getAdsSDK() {
    // Never returns null, because initAds creates the manager when it is missing.
    initAds();
    return adsSDK;
  }

  public AppsFeature getAppsFeature(Activity activity) {
    // Only the first call with a non-null activity builds the feature. Later calls return it
    // whatever activity they pass, so this path never wires later activities in as listeners.
    if (appsFeature == null) {
      initAppFeature(activity);
    }
    return appsFeature;
  }

  /**
   * Does nothing when the activity is null; then getAppsFeature returns null. Each activity that
   * arrives, a recreated one too, gets a feature of its own wired to it as version and rating
   * listener.
   */
  public void initAppFeature(Activity activity) {
    if (activity != null) {
      appsFeature = AppsFeature.getInstance(activity, BuildConfig.VERSION_CODE);
      appsFeature.setDebugMode(false);
      if (activity instanceof VersionDialogListener) {
        appsFeature.setVersionDialogListener((VersionDialogListener) activity);
      }
      if (activity instanceof RatingCallback) {
        // The rating callback is keyed by the activity's hashCode.
        appsFeature.addRatingCallback(activity.hashCode(), (RatingCallback) activity);
      }

      appsFeature.init();
    }
  }

  private void initRemoteConfig() {
    // The callback does nothing when configManager has not been created yet.
    CryptoUtil.initRemoteConfig(
        appApplication,
        () -> {
          if (configManager != null) {
            configManager.setSecurityCodeEnc(CryptoUtil.getUuidEncrypt(appApplication));
            if (!configManager.isConfigLoaded()) {
              loadConfigFromServer();
            }
          }
        });
  }
}
