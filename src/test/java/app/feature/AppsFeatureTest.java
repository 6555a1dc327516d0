package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callback.RatingCallback;
import app.util.RatingData;

import com.google.gson.JsonObject;

import contentserver.ContentServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import letest.punchang.AppHost;
import letest.punchang.MainActivity;
import letest.punchang.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rating and update offer from the "letest_punchang_appsfeature" remote-config JSON. Runs in a
 * sandbox of its own (the instrumented package named below holds no class): RemoteConfigManager is a
 * process-wide singleton that other tests' apps leave mid-fetch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.feature.ownprocess")
public class AppsFeatureTest {
    private ContentServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mainScreenOffersTheUpdateAndStartsTheRatingSchedule() throws Exception {
        server = TestServer.start(values -> { }); // latest 43, minimum 40, "dialog"
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable()); // 42 is not below the minimum: not forced
        // RatingManager ran on the rating config: the schedule's install date is stored.
        assertNotNull(app.getSharedPreferences(app.getPackageName(), 0).getString("init_date", null));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void missingRatingOrMissingJsonReachesOnError() throws Exception {
        String noRating = errorFor(values -> values.getAsJsonObject("letest_punchang_appsfeature").remove("rating"));
        assertTrue(noRating, noRating.contains("No value for rating"));
        assertEquals("Firebase config is not setup yet!", errorFor(values -> values.remove("letest_punchang_appsfeature")));
    }

    private String errorFor(Consumer<JsonObject> remoteConfig) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = TestServer.start(remoteConfig);
        List<String> errors = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppsFeature.getInstance(activity, 42).addRatingCallback(1, new RatingCallback() {
            @Override
            public void onComplete(String key, RatingData data) {
                fail("unexpected data");
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        }).init();
        assertTrue(AppHost.idleUntil(() -> !errors.isEmpty(), 5000));
        return errors.get(0);
    }
}
