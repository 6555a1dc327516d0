/*
 * Drives AppsFeature, RemoteConfigManager and InAppUpdateManager against a local ContentServer
 * that TestServer starts, whose consumer edits the served remote-config JSON before it is served.
 * A test that starts a server keeps it in the server field, so stopServer stops it after the test.
 * errorFor swaps it for a server serving edited values. Dialogs are found through ShadowDialog
 * while the main looper is idled. Update flows run by putting Play's fake manager into
 * InAppUpdateManager by reflection. Config caching is checked by rewinding the fetch times by
 * reflection.
 */
package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callback.RatingCallback;
import app.update.InAppUpdateManager;
import app.update.RemoteConfigManager;
import app.util.RatingData;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;

import contentserver.ContentServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Rating and update offer from the "letest_punchang_appsfeature" remote-config JSON. Runs in a
 * sandbox of its own (the instrumented package named below holds no class): RemoteConfigManager is a
 * process-wide singleton that other tests' apps leave mid-fetch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.feature.ownprocess")
public class AppsFeatureTest {
    /**
     * The running server of the current test, or null when none was started or a test has already
     * stopped it on purpose.
     */
    private ContentServer server;

    @After
    public void stopServer() {
        // A test that stops the server itself also nulls this field, so the server is never
        // stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void mainScreenOffersTheUpdateAndStartsTheRatingSchedule() throws Exception {
        // The empty consumer leaves the served JSON unchanged.
        server = TestServer.start(values -> { }); // latest 43, minimum 40, "dialog"; rating due 48-72 h
        Application app = RuntimeEnvironment.getApplication();
        // The rating schedule's preferences file, named after the package with its dots removed.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName().replace(".", ""), 0);
        // An install date 50 hours back, in the hour format yyyyMMddHH, lies inside the 48-72 h
        // window, so the rating prompt is due at this launch.
        prefs.edit().putString("init_date", new SimpleDateFormat("yyyyMMddHH", Locale.US)
                .format(new Date(System.currentTimeMillis() - 50 * 3600_000L))).commit();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The config arrives asynchronously, so the looper is run for up to 5 s until some dialog
        // has been shown.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));

        // The latest dialog is the update offer, an androidx AlertDialog, while the rating prompt
        // below is a platform AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version is out", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable()); // 42 is not below the minimum: not forced
        // The rating prompt, due 50 h after install, shows the JSON's texts; with rating_api its
        // positive button starts Play's in-app review.
        android.app.AlertDialog rating = (android.app.AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Enjoying Panchang? Please rate us Rate now Later", shadowOf(rating).getTitle() + " "
                + shadowOf(rating).getMessage() + " " + rating.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + " " + rating.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The count is taken before the click because the log may already hold review requests
        // from earlier in the process.
        int reviewsAsked = reviewRequests();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reviewsAsked + 1, reviewRequests());
        // The review request opens no activity, so the store page is not the route taken here.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The update offer's positive button opens the store page of this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // A turned screen is wired afresh: the offer shows again, on the new screen.
        int shown = ShadowDialog.getShownDialogs().size();
        // recreate destroys the activity and builds a new instance, as a configuration change
        // does.
        screen.recreate();
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown, 5000));
        Context owner = ShadowDialog.getLatestDialog().getContext();
        while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        // assertSame proves the new dialog belongs to the recreated instance and not to the
        // destroyed one.
        assertSame(screen.get(), owner);
    }

    @Test
    public void aForcedInAppUpdateIsImmediateAndAnOptionalOneFlexible() throws Exception {
        // A plain activity hosts both update flows; no app screen is needed here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FakeAppUpdateManager forced = startUpdate(true, activity, null);
        assertTrue(forced.isImmediateFlowVisible());
        forced.userAcceptsUpdate();
        forced.downloadStarts();
        startUpdate(true, activity, forced); // the next start finds it running: its flow again, no snackbar
        assertTrue(forced.isImmediateFlowVisible());
        // The list is searched for an "Install" snackbar, which the running forced update must not
        // show.
        ArrayList<View> install = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(install, "Install", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(install.isEmpty());

        // The optional update is answered with Play's confirmation dialog, which is the flexible
        // flow, and not the immediate one.
        FakeAppUpdateManager optional = startUpdate(false, activity, null);
        assertTrue(optional.isConfirmationDialogVisible());
        assertFalse(optional.isImmediateFlowVisible());
        optional.userAcceptsUpdate();
        optional.downloadStarts();
        // The completed download is reported through listeners that are delivered on the main
        // looper, which idle runs.
        optional.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        // Both searches add to the same list, which was empty before, so it then holds the "Update
        // Pending" view and then the "Install" view.
        activity.getWindow().getDecorView().findViewsWithText(install, "Update Pending", View.FIND_VIEWS_WITH_TEXT);
        activity.getWindow().getDecorView().findViewsWithText(install, "Install", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, install.size());
        // Index 1 is the "Install" action; clicking it completes the update, which the fake shows
        // as its install splash screen.
        install.get(1).performClick();
        assertTrue(optional.isInstallSplashScreenVisible());
    }

    @Test
    public void aSecondConfigRequestWithinTheHourIsAnsweredFromTheFetchedValues() throws Exception {
        server = TestServer.start(values -> { });
        List<String> results = new ArrayList<>();
        // The first request is fetched from the server and answers through results::add.
        RemoteConfigManager.getInstance().requestConfig(1, results::add);
        assertTrue(AppHost.idleUntil(() -> !results.isEmpty(), 5000));
        Field lastFetch = RemoteConfigManager.class.getDeclaredField("lastFetchTime");
        lastFetch.setAccessible(true);
        lastFetch.setLong(RemoteConfigManager.getInstance(), System.currentTimeMillis() - 10 * 60_000); // 10 min ago
        RemoteConfigManager.getInstance().requestConfig(2, results::add);
        assertEquals("answered at once, without a fetch", 2, results.size());

        // The server is nulled after stopping so stopServer does not stop it again.
        server.stop();
        server = null;
        lastFetch.setLong(RemoteConfigManager.getInstance(), 0); // due again, with no server
        // Firebase's own last-fetch time is zeroed as well, so the third request goes to the
        // stopped server and fails.
        Field fetched = FirebaseRemoteConfig.class.getDeclaredField("fetchTimeMillis");
        fetched.setAccessible(true);
        fetched.setLong(FirebaseRemoteConfig.getInstance(), 0);
        List<String> failed = new ArrayList<>();
        RemoteConfigManager.getInstance().requestConfig(3, failed::add);
        assertTrue(AppHost.idleUntil(() -> !failed.isEmpty(), 5000));
        // A condition that never holds makes this a plain 500 ms idle, letting a second answer
        // arrive if one were sent; the next line then expects exactly one.
        AppHost.idleUntil(() -> false, 500);
        assertEquals(Arrays.asList("failure"), failed);
    }

    @Test
    public void missingRatingOrMissingJsonReachesOnError() throws Exception {
        // Only the rating object is removed from the feature JSON; the error text names the
        // missing key.
        String noRating = errorFor(values -> values.getAsJsonObject("letest_punchang_appsfeature").remove("rating"));
        assertTrue(noRating, noRating.contains("No value for rating"));
        // With the whole feature key gone, the error is the fixed text for an unset config.
        assertEquals("Firebase config is not setup yet!", errorFor(values -> values.remove("letest_punchang_appsfeature")));
    }

    /**
     * The in-app update AppsFeature starts for notification type "in_app", checked against Play's
     * fake manager (the real one finds no Play Store here): a new one with an update available, or
     * the given one as a later start finds it.
     */
    private static FakeAppUpdateManager startUpdate(boolean forced, Activity activity, FakeAppUpdateManager play)
            throws ReflectiveOperationException {
        // The forced flag chooses between the immediate and the flexible flow.
        InAppUpdateManager update = new InAppUpdateManager(forced, activity);
        if (play == null) {
            play = new FakeAppUpdateManager(activity);
            // A fresh fake reports an available update with version code 43.
            play.setUpdateAvailable(43);
        }
        // The private manager is replaced so that checkUpdate talks to the fake instead of the
        // real Play manager.
        Field manager = InAppUpdateManager.class.getDeclaredField("appUpdateManager");
        manager.setAccessible(true);
        manager.set(update, play);
        // checkUpdate is private, so it is invoked by reflection as the feature's own start would
        // call it.
        Method check = InAppUpdateManager.class.getDeclaredMethod("checkUpdate");
        check.setAccessible(true);
        check.invoke(update);
        // The fake answers through task listeners, which only run once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return play;
    }

    /** Requests Play's review library has logged (under Robolectric it then reports no Play Store). */
    private static int reviewRequests() {
        // Each request shows up as a PlayCore log line that contains requestInAppReview.
        return (int) ShadowLog.getLogsForTag("PlayCore").stream().filter(log -> log.msg.contains("requestInAppReview")).count();
    }

    /**
     * Only one server field exists, so any earlier server is stopped before one with the edited
     * values starts.
     */
    private String errorFor(Consumer<JsonObject> remoteConfig) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = TestServer.start(remoteConfig);
        List<String> errors = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any delivered data fails the test; only onError records its message.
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
        // The first error is awaited for up to 5 s and returned.
        assertTrue(AppHost.idleUntil(() -> !errors.isEmpty(), 5000));
        return errors.get(0);
    }
}
