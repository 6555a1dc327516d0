/*
 * Keeps one instance that loads a map from host key to base URL, first from the config server and,
 * when that fails, from a backup server that is sent the first error. After a failed load, it
 * retries whenever the network reconnects. getData resolves a host key to a cached Retrofit
 * client, applies an optional stored rate limit, and posts a form or multipart body. Config state
 * changes and every caller callback go through one main-thread handler.
 */
package com.config.config;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.config.ConfigProvider;
import com.config.network.ConnectivityListener;
import com.config.network.ConnectivityReceiver;
import com.config.util.ExpireMap;
import com.config.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Loads the host map of the app from the config server (backup server when that fails) and sends
 * the app's requests to those hosts. Every result reaches the caller on the main thread.
 */
public class ConfigManager implements ConnectivityListener {
    private static ConfigManager instance;

    private final Context context;
    private final String securityCode;
    /**
     * Not final: setSecurityCodeEnc(String) swaps it, and only clients built after that carry the
     * new value.
     */
    private String securityCodeEnc;
    private final boolean isDebugMode;
    public boolean isSecurityCodeEnc;
    /**
     * Stats are logged whenever debug mode is on.
     */
    private final boolean isEnabledStatsLog = true;
    /**
     * Posts config results and caller callbacks to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each host key to its base URL and is replaced whole by each valid config answer. It
     * stays empty until then, so getData fails with "No host for" before the first successful
     * load.
     */
    private final HashMap<String, String> hosts = new HashMap<>();
    /**
     * Holds one Retrofit API per base URL rather than per key, so keys sharing a URL share one
     * client. It is cleared whenever the hosts or the header value change.
     */
    private final HashMap<String, ApiData> apis = new HashMap<>();
    /**
     * Requested marks that loadConfig was called, which lets a reconnect retry. Loading blocks
     * overlapping loads and stays true through the backup attempt. Loaded turns true only on a
     * valid answer.
     */
    private boolean isConfigLoaded, isConfigLoading, isConfigRequested;
    /**
     * Cached parse of the rate-limit preference. It is null both when unread and when no limit is
     * set, so an absent limit is read again on each call.
     */
    private ExpireMap networkLimit;

    private ConfigManager(Context context, String securityCode, String securityCodeEnc, boolean isDebugMode) {
        this.context = context;
        this.securityCode = securityCode;
        this.securityCodeEnc = securityCodeEnc;
        this.isDebugMode = isDebugMode;
        // Retries a failed config load once the network comes back.
        context.registerReceiver(new ConnectivityReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Null until getInstance(context, ...) has run.
     */
    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance
     * unchanged.
     */
    public static ConfigManager getInstance(Context context, String securityCode, String securityCodeEnc, boolean isDebugMode) {
        if (instance == null) {
            // The application context is stored for the config classes before construction, so the
            // connectivity receiver is registered on it rather than on the caller's context.
            ConfigProvider.context = context.getApplicationContext();
            instance = new ConfigManager(ConfigProvider.context, securityCode, securityCodeEnc, isDebugMode);
        }
        return instance;
    }

    public ConfigManager setSecurityCodeEnc(boolean isSecurityCodeEnc) {
        this.isSecurityCodeEnc = isSecurityCodeEnc;
        return this;
    }

    public ConfigManager setSecurityCodeEnc(String securityCodeEnc) {
        this.securityCodeEnc = securityCodeEnc;
        // Clients carry the header they were built with.
        apis.clear();
        return this;
    }

    public ConfigManager setEnableStatistics(boolean isEnableStatistics) {
        ConfigPreferences.setEnableStatistics(context, isEnableStatistics);
        return this;
    }

    public boolean isConfigLoaded() {
        return isConfigLoaded;
    }

    public boolean isEnableDebugMode() {
        return isDebugMode;
    }

    public boolean isEnabledStatsLog() {
        return isEnabledStatsLog;
    }

    public boolean isEnableStatistics() {
        return ConfigPreferences.isEnableStatistics(context);
    }

    public void setAppLevelStats(String appLevelStats) {
        ConfigPreferences.setConfigLevelStats(context, appLevelStats);
    }

    public void clearAppLevelStatsBuffer() {
        ConfigPreferences.setConfigLevelStats(context, "");
    }

    /**
     * The limit stored under "network_rate_limit" as {"expire_api_count":N,"expire_time_seconds":S}:
     * at most N calls in S seconds. Null when no limit is set; reload re-reads the preference.
     */
    public ExpireMap getNetworkLimitProperty(boolean reload) {
        if (networkLimit == null || reload) {
            // Cleared first, so a reload finding a removed or malformed preference leaves no stale
            // limit behind.
            networkLimit = null;
            String limit = ConfigPreferences.getString(context, ConfigPreferences.NETWORK_RATE_LIMIT);
            if (!TextUtils.isEmpty(limit)) {
                try {
                    JSONObject json = new JSONObject(limit);
                    networkLimit = new ExpireMap(context, ConfigPreferences.NETWORK_RATE_LIMIT)
                            .setExpireApiCount(json.getInt("expire_api_count"))
                            .setExpireTimeSeconds(json.getInt("expire_time_seconds"));
                } catch (JSONException e) {
                    // A malformed value or a missing key leaves the limit null, which getData
                    // treats as no limit.
                    Logger.e("network_rate_limit: " + e);
                }
            }
        }
        return networkLimit;
    }

    public void loadConfig() {
        // Recorded even when a load is already running, so a later reconnect can still retry if
        // that load fails.
        isConfigRequested = true;
        if (isConfigLoading) return;
        isConfigLoading = true;
        // A null client for the primary URL goes straight to the backup, with "Invalid config url"
        // as the reason.
        Retrofit retrofit = RetrofitGenerator.getClient(ConfigPreferences.getBaseUrl(context), securityCode, securityCodeEnc, null, isDebugMode);
        if (retrofit == null) {
            loadBackupConfig("Invalid config url");
            return;
        }
        retrofit.create(ApiConfig.class).getConfig(context.getPackageName(), getAppVersion()).enqueue(new ConfigCallback(false));
    }

    /**
     * The primary's error text goes to the backup endpoint with the package name and version. If
     * the backup URL yields no client, loading stops until the next loadConfig or reconnect.
     */
    private void loadBackupConfig(String error) {
        Logger.e("loadConfig failed: " + error);
        Retrofit retrofit = RetrofitGenerator.getClient(ConfigPreferences.getBaseUrl_3(context), securityCode, securityCodeEnc, null, isDebugMode);
        if (retrofit == null) {
            isConfigLoading = false;
            return;
        }
        retrofit.create(ApiConfigBackup.class).getConfig(context.getPackageName(), error, getAppVersion()).enqueue(new ConfigCallback(true));
    }

    /**
     * An unreadable version code is sent as an empty string instead of stopping the request.
     */
    private String getAppVersion() {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Handles answers from both servers; isBackup decides whether a failure falls through to the
     * backup or ends the attempt.
     */
    private class ConfigCallback implements Callback<ConfigModel> {
        private final boolean isBackup;

        ConfigCallback(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void onResponse(Call<ConfigModel> call, final Response<ConfigModel> response) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ConfigModel model = response.body();
                    // A response without status true or without hosts counts as a failure, even
                    // with a 2xx code, and is reported with its code, e.g. "HTTP 200".
                    if (model != null && model.isStatus() && model.getHosts() != null) {
                        hosts.clear();
                        hosts.putAll(model.getHosts());
                        // Clients cached for the old base URLs are dropped together with the old
                        // map.
                        apis.clear();
                        isConfigLoaded = true;
                        isConfigLoading = false;
                    } else {
                        onFailed("HTTP " + response.code());
                    }
                }
            });
        }

        @Override
        public void onFailure(Call<ConfigModel> call, final Throwable t) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailed(t.toString());
                }
            });
        }

        private void onFailed(String error) {
            // Only a primary failure triggers the backup, so one attempt makes at most two
            // requests.
            if (isBackup) {
                Logger.e("loadBackupConfig failed: " + error);
                isConfigLoading = false;
            } else {
                loadBackupConfig(error);
            }
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isFirstTime, boolean isConnected) {
        // Retries only after loadConfig has been called and while no valid config has arrived.
        // loadConfig itself returns early if a load is still running.
        if (isConnected && isConfigRequested && !isConfigLoaded) {
            loadConfig();
        }
    }

    /**
     * Returns null when the key is unknown or its URL yields no client. Otherwise it builds the
     * client once per URL and reuses it afterwards.
     */
    private ApiData getApi(String hostKey) {
        String host = hosts.get(hostKey);
        if (TextUtils.isEmpty(host)) return null;
        ApiData api = apis.get(host);
        if (api == null) {
            Retrofit retrofit = RetrofitGenerator.getClient(host, securityCode, securityCodeEnc, null, isDebugMode);
            if (retrofit == null) return null;
            api = retrofit.create(ApiData.class);
            apis.put(host, api);
        }
        return api;
    }

    /**
     * Overload without a name part or image part.
     */
    public void getData(int type, String hostKey, String endpoint, Map<String, String> params, int requestId, OnNetworkCall callback) {
        getData(type, hostKey, endpoint, params, null, null, requestId, callback);
    }

    /**
     * Type 1 posts params as a form to the host of hostKey plus endpoint; type 3 posts them as
     * multipart parts together with namePart and imagePart.
     */
    public void getData(int type, String hostKey, String endpoint, Map<String, String> params, RequestBody namePart,
                        MultipartBody.Part imagePart, int requestId, final OnNetworkCall callback) {
        // An unknown host fails before anything is counted against the rate limit.
        ApiData api = getApi(hostKey);
        if (api == null) {
            complete(callback, false, "No host for " + hostKey);
            return;
        }
        ExpireMap limit = getNetworkLimitProperty(false);
        if (limit != null) {
            if (!limit.isApiValid()) {
                complete(callback, false, "Network rate limit reached");
                return;
            }
            // Each call that passes the check is recorded before it is sent, so calls that later
            // fail on the network still count. For example, key "a" with endpoint "b" records
            // "a/b".
            limit.addApiInMap(hostKey + "/" + endpoint);
        }
        if (isDebugMode) Logger.d("getData #" + requestId + " " + hostKey + "/" + endpoint);
        Call<ResponseBody> call;
        // Only type 3 is multipart; every other type value takes the form branch. Null values are
        // dropped in both branches, and params itself must not be null, since its entries are
        // iterated.
        if (type == 3) {
            Map<String, RequestBody> parts = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null)
                    parts.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue()));
            }
            call = api.postMultipart(endpoint, parts, namePart, imagePart);
        } else {
            Map<String, String> fields = new HashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) fields.put(entry.getKey(), entry.getValue());
            }
            call = api.postForm(endpoint, fields);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                // The body is read once here, before posting, because a ResponseBody can be
                // consumed only once. On a non-2xx status, the error body's text is passed on
                // instead.
                final String body = readBody(response.isSuccessful() ? response.body() : response.errorBody());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onResponse runs first with the raw Retrofit objects, then onComplete.
                        // isResultOk needs both a 2xx status and a body that could be read.
                        callback.onResponse(call, response);
                        callback.onComplete(response.isSuccessful() && body != null, body);
                    }
                });
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure gives onComplete the exception's text, with
                        // isResultOk false.
                        callback.onFailure(call, t);
                        callback.onComplete(false, t.toString());
                    }
                });
            }
        });
    }

    /**
     * Returns null for a missing body or a read error.
     */
    private static String readBody(ResponseBody body) {
        try {
            return body != null ? body.string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Early failures are also posted, so callers always get onComplete later on the main thread,
     * never inside the getData call.
     */
    private void complete(final OnNetworkCall callback, final boolean isResultOk, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(isResultOk, result);
            }
        });
    }

    /**
     * Only onComplete has to be implemented; onResponse and onFailure are defaults that getData
     * calls just before it.
     */
    public interface OnNetworkCall {
        void onComplete(boolean isResultOk, String result);

        default void onFailure(Call<ResponseBody> call, Throwable t) {
            OnNetworkCallDefaults.$default$onFailure(this, call, t);
        }

        default void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            OnNetworkCallDefaults.$default$onResponse(this, call, response);
        }
    }
}
