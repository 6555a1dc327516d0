package app.login;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.config.config.ConfigManager;
import com.config.util.ConfigUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginUtil;

import contentserver.ContentServer;
import letest.punchang.AppHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test set-up of the login library: the content server, a loaded ConfigManager and a new
 * LoginManager. The singletons outlive a test in Robolectric's class loader, so they are cleared.
 */
public final class LoginHost {
    public static ContentServer server;

    private LoginHost() {
    }

    public static Application start() throws Exception {
        reset();
        server = ContentServer.start(0);
        Application app = AppHost.start("http://127.0.0.1:" + server.port() + "/");
        ConfigManager config = ConfigManager.getInstance(app, ConfigUtil.getSecurityCode(app), null, false);
        config.loadConfig();
        assertTrue(AppHost.idleUntil(config::isConfigLoaded, 5000));
        LoginManager.init(app, config);
        return app;
    }

    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        reset();
    }

    /** A user signed in and registered on the server, as LoginActivity leaves it. */
    public static void register(String uid, String name) {
        LoginSharedPrefUtil.setString("userUid", uid);
        LoginSharedPrefUtil.setString("userName", name);
        LoginManager.getInstance().setLogComplete(true);
        assertTrue(sync());
    }

    /** Runs LoginUtil.syncDataForUserId and waits for its answer. */
    public static boolean sync() {
        List<Boolean> done = new ArrayList<>();
        LoginUtil.syncDataForUserId(done::add, LoginManager.getInstance().getContext(), false, 1);
        assertTrue(AppHost.idleUntil(() -> !done.isEmpty(), 8000));
        return done.get(0);
    }

    public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void reset() throws Exception {
        set(ConfigManager.class, null, "instance", null);
        set(LoginManager.class, null, "instance", null);
        set(FirebaseAuth.class, null, "instance", null);
        set(LoginUtil.class, null, "isRequestRunning", false);
        set(LoginUtil.class, null, "dialog", null);
    }
}
