package letest.punchang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.config.config.ConfigManager;
import com.config.config.ConfigPreferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import contentserver.ContentServer;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import letest.punchang.database.DatabaseHelper;

import org.robolectric.Robolectric;

/**
 * Test support: the app as its user starts it (SplashActivity) against a fresh content server stand-in.
 * Singletons outlive a test in Robolectric's shared class loader (and the application is created
 * before a test starts), so the ones holding the server address or the database path are made afresh.
 */
public final class RunningApp {
    public final ContentServer server;
    public final Application app;
    /** The screen SplashActivity opened. */
    public final Intent firstScreen;

    /** pageSize: the server's page size for the content lists, or 0 for the shipped data's. */
    public RunningApp(int pageSize) throws Exception {
        clearStatic(ConfigManager.class, "instance");
        clearStatic(FirebaseRemoteConfig.class, "instance");
        clearStatic(ConfigPreferences.class, "sharedPreferences");
        clearStatic(DatabaseHelper.class, "sInstance");
        clearStatic(DatabaseHelper.class, "db");
        Field dbHelper = MyApplication.class.getDeclaredField("dbHelper");
        dbHelper.setAccessible(true);
        dbHelper.set(MyApplication.getInstance(), null);
        MyApplication.getInstance().getDbHelper();
        if (pageSize > 0) {
            JsonObject data = JsonParser.parseReader(new InputStreamReader(
                    ContentServer.class.getResourceAsStream("/contentserver/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            data.addProperty("page_size", pageSize);
            File file = File.createTempFile("data", ".json");
            Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("contentserver.data", file.getPath());
        }
        try {
            server = ContentServer.start(0);
        } finally {
            System.clearProperty("contentserver.data");
        }
        app = AppHost.start("http://127.0.0.1:" + server.port() + "/");
        Robolectric.buildActivity(SplashActivity.class).setup();
        firstScreen = shadowOf(app).getNextStartedActivity();
        if (!AppHost.idleUntil(() -> MyApplication.getInstance().getConfigManager().isConfigLoaded(), 5000)) {
            throw new IllegalStateException("config not loaded");
        }
    }

    /** Opens a category screen as the home menu does and returns its first tab's list view. */
    public View openCategory(int catId) {
        Intent intent = new Intent(app, Astrological.class).putExtra("cat_id", catId).putExtra("image_res", R.drawable.a3);
        Astrological screen = Robolectric.buildActivity(Astrological.class, intent).setup().get();
        return screen.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The row at position as the list binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The next screen the app asked to start (taken from the queue). */
    public Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
