package com.midanix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdSize;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;

import letest.punchang.AllZodiac;
import letest.punchang.AppHost;
import letest.punchang.MyApplication;
import letest.punchang.R;
import letest.punchang.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Ads through the ads SDK stand-in. Runs in a sandbox of its own (the instrumented package named
 * below holds no class), that is a fresh process: ProcessLifecycleOwner's counts and the app-open
 * managers of other tests' apps are static and would decide a foreground return otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.midanix.ownprocess")
public class AdManagerTest {
    private ContentServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bannerBackPressInterstitialAndAppOpenOnReturn() throws Exception {
        server = TestServer.start(values -> { });
        Application app = startAds();

        // The banner id from remote config fills the screen's adViewtop; the process's first start
        // only loads an app-open ad.
        ActivityController<AllZodiac> screen = Robolectric.buildActivity(AllZodiac.class).setup();
        RelativeLayout top = screen.get().findViewById(R.id.adViewtop);
        assertNotNull(top.findViewWithTag("stand_in_ad_label"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Foreground returns: an ad 3 h 59 min old shows; one 4 h 1 s old is not shown but
        // replaced, and the new one shows on the next return.
        setAppOpenAdAge(239 * 60);
        returnToForeground(screen);
        closeAd(shadowOf(app).getNextStartedActivity());
        setAppOpenAdAge(4 * 3600 + 1);
        returnToForeground(screen);
        assertNull(shadowOf(app).getNextStartedActivity());
        returnToForeground(screen);
        closeAd(shadowOf(app).getNextStartedActivity());

        // A show that fails (the last activity is gone) is followed by a working one.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        ((AppOpenManager) field(AdManager.class, "appOpenManager").get(AdManager.getInstance())).showAdIfReady();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        returnToForeground(screen);
        closeAd(shadowOf(app).getNextStartedActivity());

        // Back: the first three screens opened close without an interstitial; the 4th (the maximum
        // MyApplication sets) shows one, and the count starts again.
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        Robolectric.buildActivity(AllZodiac.class).setup().get().onBackPressed();
        Robolectric.buildActivity(AllZodiac.class).setup().get().onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
        AllZodiac fourth = Robolectric.buildActivity(AllZodiac.class).setup().get();
        fourth.onBackPressed();
        closeAd(shadowOf(app).getNextStartedActivity());
        assertTrue(fourth.isFinishing());
        assertEquals(0, AdManager.getInstance().getCount());
    }

    @Test
    public void failedLoadsAreRetriedAFewTimesAndMissingIdsNotRequested() throws Exception {
        // No app-open id: no app-open manager joins the process lifecycle.
        server = TestServer.start(values -> values.remove("letest_punchang_app_open_id"));
        Application app = startAds();

        RelativeLayout failing = new RelativeLayout(app);
        new BannerAdLoader().loadBanner(failing, "ca-app-pub-test/fail-banner", AdSize.BANNER, app);
        assertEquals(1 + 3, runLoads());
        assertEquals(0, ((ViewGroup) failing.getChildAt(0)).getChildCount());
        RelativeLayout none = new RelativeLayout(app);
        new BannerAdLoader().loadBanner(none, null, AdSize.BANNER, app);
        assertEquals(0, none.getChildCount());

        new InterstitialAdManager(app, "ca-app-pub-test/fail-interstitial");
        assertEquals(1 + 5, runLoads());
        new InterstitialAdManager(app, "");
        assertEquals(0, runLoads());
    }

    private static Application startAds() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.initAds();
        assertTrue(AppHost.idleUntil(() -> AdManager.getInstance().getInterstitialManager() != null, 5000));
        shadowOf(getMainLooper()).idle();
        return app;
    }

    /** Each stand-in load is one main-looper task; runs them all and counts them. */
    private static int runLoads() {
        int loads = 0;
        for (; !shadowOf(getMainLooper()).isIdle(); loads++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        return loads;
    }

    private static void returnToForeground(ActivityController<AllZodiac> screen) {
        screen.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // ProcessLifecycleOwner's stop delay
        screen.restart().resume();
        shadowOf(getMainLooper()).idle();
    }

    /** The user closes the full-screen ad the intent shows. */
    private static void closeAd(Intent shown) {
        assertNotNull("no full-screen ad shown", shown);
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        ad.get().getWindow().getDecorView().findViewWithTag("stand_in_ad_label").performClick();
        ad.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    private static void setAppOpenAdAge(long seconds) throws ReflectiveOperationException {
        field(AppOpenManager.class, "loadTime").setLong(field(AdManager.class, "appOpenManager").get(AdManager.getInstance()),
                System.currentTimeMillis() - seconds * 1000);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
