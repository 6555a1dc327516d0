/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig):
 * fetches the key/values as a JSON object of strings from the content server's /remote-config
 * (URL from system property "remoteconfig.url"), keeps them as fetched until activate() makes them
 * the active values that getString/getAll read. Results come as play-services Tasks completed on
 * the main thread.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves Remote Config values from a plain HTTP GET of a JSON object rather than from the Firebase
 * backend; the request runs on one daemon thread and the result is handed over on the main thread,
 * and a failed fetch fails its Task with the exception thrown by the connection or the JSON parse.
 */
public class FirebaseRemoteConfig {
    private static final String DEFAULT_URL = "http://127.0.0.1:8089/remote-config";
    private static final int FETCH_TIMEOUT_MILLIS = 60000;
    private static FirebaseRemoteConfig instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "remote-config-fetch");
        thread.setDaemon(true);
        return thread;
    });
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    /** Values of the last fetch not yet activated; null when there are none. */
    private Map<String, String> fetched;
    /**
     * Fetched and active values live only in memory for the life of the process, unlike Firebase,
     * which keeps activated values on disk so they survive a restart.
     */
    private volatile Map<String, String> active = Collections.emptyMap();
    private volatile long fetchTimeMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch(settings.getMinimumFetchIntervalInSeconds()).onSuccessTask(unused -> activate());
    }

    /**
     * Within minimumFetchIntervalInSeconds of the last successful fetch the values already
     * fetched are kept and no request is made.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (fetchTimeMillis > 0 && System.currentTimeMillis() - fetchTimeMillis < minimumFetchIntervalInSeconds * 1000) {
            source.setResult(null);
            return source.getTask();
        }
        executor.execute(() -> {
            try {
                Map<String, String> values = load(System.getProperty("remoteconfig.url", DEFAULT_URL));
                mainHandler.post(() -> {
                    fetched = values;
                    fetchTimeMillis = System.currentTimeMillis();
                    source.setResult(null);
                });
            } catch (Exception e) {
                mainHandler.post(() -> source.setException(e));
            }
        });
        return source.getTask();
    }

    /**
     * True when fetched values were made active, false when there was nothing new to activate.
     */
    public Task<Boolean> activate() {
        Map<String, String> values = fetched;
        if (values == null) {
            return Tasks.forResult(false);
        }
        fetched = null;
        active = values;
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : active.entrySet()) {
            final String value = entry.getValue();
            all.put(entry.getKey(), () -> value);
        }
        return all;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return () -> fetchTimeMillis;
    }

    private static Map<String, String> load(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(FETCH_TIMEOUT_MILLIS);
        connection.setReadTimeout(FETCH_TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config fetch failed: HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.get(key).toString());
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
