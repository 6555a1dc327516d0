package letest.punchang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.config.config.ConfigPreferences;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app under Robolectric: the manifest's providers, and the settings
 * that point the app at the content server stand-in.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Points the config base URLs and the remote-config stand-in at the server, creates the providers. */
    public static Application start(String serverUrl) {
        Application app = RuntimeEnvironment.getApplication();
        ConfigPreferences.setBaseUrl(app, serverUrl);
        ConfigPreferences.setBaseUrl_3(app, serverUrl + "backup/");
        System.setProperty("remoteconfig.url", serverUrl + "remote-config");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return app;
    }

    /** Runs the main looper until the condition holds, letting background network work finish. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
