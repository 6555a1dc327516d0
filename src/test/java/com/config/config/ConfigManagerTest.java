/*
 * Starts a content server on a free port and an app host pointed at it, then drives config loading
 * and getData through a first start, a later start, a failed main config host, a dead host
 * recovered after a connectivity broadcast, error replies, the rate limit and download progress.
 * Before each test the static singletons are nulled, so the test begins without a config manager,
 * remote config or cached preferences. The getData helper also asserts that its callback arrives
 * on the main thread.
 */
package com.config.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.config.util.ConfigUtil;
import com.config.util.CryptoUtil;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import contentserver.ContentServer;
import letest.punchang.AppHost;
import letest.punchang.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Config start against the content server stand-in, then the failure branches of loading and getData.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private ContentServer server;
    private String url;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Singletons outlive a test in Robolectric's shared class loader: start each test afresh.
        for (Class<?> c : new Class<?>[]{ConfigManager.class, FirebaseRemoteConfig.class}) {
            clearStatic(c, "instance");
        }
        clearStatic(ConfigPreferences.class, "sharedPreferences");
        clearStatic(app.util2.PreferenceStore.class, "prefs");
        // Port 0 lets the server take any free port, which is read back through port() to build
        // the base URL.
        server = ContentServer.start(0);
        url = "http://127.0.0.1:" + server.port() + "/";
        app = AppHost.start(url);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Nulls a private static field by reflection, so the next getInstance or preference lookup has
     * to build a new object.
     */
    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs getData and returns {ok, body, on main thread}. */
    private static Object[] getData(ConfigManager cm, String hostKey, String endpoint, String key, String value) {
        // The callback fills this as ok, body and main-thread flag; slot 0 stays null until the
        // callback runs, and the wait below polls for that.
        final Object[] result = new Object[3];
        cm.getData(1, hostKey, endpoint, Collections.singletonMap(key, value), 1, (ok, body) -> {
            result[0] = ok;
            result[1] = body;
            result[2] = Looper.myLooper() == Looper.getMainLooper();
        });
        // Waits up to 5000 ms, so a getData that never completes fails the test here.
        assertTrue(AppHost.idleUntil(() -> result[0] != null, 5000));
        assertEquals(true, result[2]);
        return result;
    }

    private ConfigManager startConfig() {
        ConfigManager cm = ConfigManager.getInstance(app, ConfigUtil.getSecurityCode(app), null, false);
        cm.loadConfig();
        assertTrue(AppHost.idleUntil(cm::isConfigLoaded, 5000));
        return cm;
    }

    @Test
    public void firstStartGetsAuthKeyThenLoadsConfigAndServesContent() {
        // An empty encrypted UUID marks a first start; after init and a loaded config, one has
        // been stored.
        assertTrue(TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(app)));
        MyApplication.getInstance().init();
        ConfigManager cm = MyApplication.getInstance().getConfigManager();
        assertTrue(AppHost.idleUntil(cm::isConfigLoaded, 8000));
        assertFalse(TextUtils.isEmpty(CryptoUtil.getUuidEncrypt(app)));

        // The server refuses requests without the app's Authorization code.
        Object[] result = getData(cm, "content_host", "get-content-by-ids", "id_array", "[101]");
        assertEquals(true, result[0]);
        assertTrue((String) result[1], ((String) result[1]).startsWith("[{\"id\":101,"));
    }

    @Test
    public void secondStartLoadsConfigWithoutRemoteConfig() {
        // A stored encrypted UUID makes this a second start, and remote config is pointed at
        // another path, yet config must still load.
        ConfigPreferences.getSharedPreference(app).edit().putString(CryptoUtil.UNIQUE_UUID_ENCRYPT, "AB12").commit();
        System.setProperty("remoteconfig.url", url + "no-remote-config");
        MyApplication.getInstance().init();
        assertTrue(AppHost.idleUntil(MyApplication.getInstance().getConfigManager()::isConfigLoaded, 5000));
    }

    @Test
    public void mainConfigDownUsesBackupHost() {
        // With the main config host down, loading must go through the backup host, and content
        // must still be served.
        server.setMainConfigDown(true);
        ConfigManager cm = startConfig();
        assertEquals(true, getData(cm, "content_host", "get-content-by-ids", "id_array", "[101]")[0]);
    }

    @Test
    public void failedLoadIsRetriedWhenTheNetworkComesBack() throws Exception {
        // Starting and then stopping a server yields a port with nothing listening, so both hosts
        // set below refuse connections.
        ContentServer dead = ContentServer.start(0);
        dead.stop();
        String deadUrl = "http://127.0.0.1:" + dead.port() + "/";
        ConfigPreferences.setBaseUrl(app, deadUrl);
        ConfigPreferences.setBaseUrl_3(app, deadUrl + "backup/");
        ConfigManager cm = ConfigManager.getInstance(app, ConfigUtil.getSecurityCode(app), null, false);
        cm.loadConfig();
        // Idles a full second, since the condition is never true, so the failed load finishes
        // before the check.
        AppHost.idleUntil(() -> false, 1000);
        assertFalse(cm.isConfigLoaded());

        // The live hosts are restored; the failed load is then expected to be retried when a
        // connectivity broadcast arrives.
        ConfigPreferences.setBaseUrl(app, url);
        ConfigPreferences.setBaseUrl_3(app, url + "backup/");
        // Sent until it lands after the failed load has finished.
        assertTrue(AppHost.idleUntil(() -> {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            return cm.isConfigLoaded();
        }, 5000));
    }

    @Test
    public void getDataFailuresCompleteWithFalseOnTheMainThread() {
        ConfigManager cm = startConfig();
        // No host is configured under video_host, so the call fails with a message that names the
        // key.
        Object[] noHost = getData(cm, "video_host", "get-videos", "id", "1");
        assertEquals(false, noHost[0]);
        assertEquals("No host for video_host", noHost[1]);

        Object[] serverError = getData(cm, "content_host", "get-panchang", "key", "panchang-1900");
        assertEquals(false, serverError[0]);
        assertTrue((String) serverError[1], ((String) serverError[1]).contains("Unknown panchang key"));
    }

    @Test
    public void callsOverTheRateLimitAreRefused() {
        ConfigManager cm = startConfig();
        // Allows 2 calls per 60 seconds, and the manager is made to read the stored limit, so the
        // third call within the window is refused.
        ConfigPreferences.setString(app, ConfigPreferences.NETWORK_RATE_LIMIT, "{\"expire_api_count\":2,\"expire_time_seconds\":60}");
        cm.getNetworkLimitProperty(true);
        assertEquals(true, getData(cm, "content_host", "get-content-by-ids", "id_array", "[101]")[0]);
        assertEquals(true, getData(cm, "content_host", "get-content-by-ids", "id_array", "[102]")[0]);
        Object[] refused = getData(cm, "content_host", "get-content-by-ids", "id_array", "[103]");
        assertEquals(false, refused[0]);
        assertEquals("Network rate limit reached", refused[1]);
    }

    @Test
    public void networkListenerReportsDownloadProgress() throws Exception {
        final List<long[]> updates = new ArrayList<>();
        // For each update the progress listener receives bytes read, content length and a done
        // flag, and each update is recorded as a row.
        ApiConfig api = RetrofitGenerator.getClient(url, ConfigUtil.getSecurityCode(app), null,
                (read, length, done) -> updates.add(new long[]{read, length, done ? 1 : 0}), false).create(ApiConfig.class);
        assertTrue(api.getConfig(app.getPackageName(), "1").execute().body().isStatus());
        // The final update must be marked done, with bytes read equal to the content length.
        long[] last = updates.get(updates.size() - 1);
        assertEquals(1, last[2]);
        assertEquals(last[1], last[0]);
    }
}
