/*
 * Exercises LoginManager's sign-in, token caching and login-flow routing on top of the login
 * library as LoginHost sets it up. Each test gets a fresh content server, a loaded ConfigManager
 * and a new LoginManager, and tearDown stops the server and clears the singletons. Callbacks
 * append tagged strings to told, so a test can check which callbacks fired, in what order and with
 * which token. Token expiry is driven by putting a GetTokenResult with a chosen expiry into the
 * manager's private tokenResult field.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.config.ViewIds;
import com.login.activity.AnonymousAuthActivity;
import com.login.activity.BaseProfileActivity;
import com.login.activity.LoginActivity;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginUtil;
import com.login.util.OnLoginCallback;

import letest.punchang.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private Application app;
    private LoginManager manager;
    /**
     * Shared by every callback of a test; each entry carries its callback's tag, so order and
     * content can be compared.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // LoginHost.start must come first, because it creates the LoginManager that getInstance
        // returns.
        app = LoginHost.start();
        manager = LoginManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        LoginHost.stop();
    }

    @Test
    public void loginSignsInRegistersOnServerAndOpensProfileEditor() {
        manager.addLoginCallback(new OnLoginCallback() {
            public void onLoginSuccess() { told.add("success"); }
            public void onLoginFailure(Exception e) { told.add("failure"); }
        });
        // No user is signed in yet, so the manager starts LoginActivity from the application
        // context.
        manager.loginFromContext(app, true);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Robolectric does not launch started activities, so the login screen is built from the
        // recorded intent itself.
        ActivityController<LoginActivity> activity = Robolectric.buildActivity(LoginActivity.class, login).setup();
        // Sign-in and server registration finish asynchronously, so the looper is run until the
        // callback reports.
        assertTrue(AppHost.idleUntil(() -> !told.isEmpty(), 8000));

        assertEquals(Arrays.asList("success"), told);
        assertTrue(manager.isLogComplete() && manager.isRegComplete());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), manager.getUserUid());
        // The id the server assigned at registration, stored by the login library.
        assertEquals("1", LoginSharedPrefUtil.getString("auto_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity.get()).getResultCode());
        assertTrue(activity.get().isFinishing());
        // After the login screen, the profile editor is the next activity started from the
        // application.
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("isOpenEditProfile", false));
    }

    @Test
    public void requestTokenSignsInOnceAndTellsEveryPendingCallbackOnce() {
        manager.requestToken((ok, token) -> told.add("1 " + ok + " " + token), 1);
        manager.requestToken((ok, token) -> told.add("2 " + ok + " " + token), 2);
        // Both requests are made before either is answered, so the wait covers a single sign-in
        // that serves both.
        AppHost.idleUntil(() -> told.size() >= 2, 3000);

        assertEquals(2, told.size());
        // Dropping the two-character tag leaves "true " followed by the token.
        String token = told.get(0).substring(2);
        assertTrue(token.startsWith("true ") && token.length() > 10);
        // The second callback gets the very same token, so one sign-in answered both pending
        // callbacks.
        assertEquals("2 " + token, told.get(1));
        assertTrue(manager.getPendingCallbacks().isEmpty());
    }

    @Test
    public void requestTokenReusesCachedTokenAndRefreshesOneExpiringWithinFiveMinutes() throws Exception {
        // The first request signs a user in, so the later refresh has a user to refresh.
        manager.requestToken((ok, token) -> { }, 1);
        AppHost.idleUntil(() -> manager.getPendingCallbacks().isEmpty(), 3000);
        // Expiries are set in seconds, so the current time is also taken in seconds.
        long now = System.currentTimeMillis() / 1000;

        // An expiry 400 s away is more than five minutes (300 s) off, so the cached token is
        // reused.
        cacheToken("valid", now + 400);
        manager.requestToken((ok, token) -> told.add("2 " + ok + " " + token), 2);
        // Checked without idling, since a reusable cached token is answered at once.
        assertEquals(Arrays.asList("2 true valid"), told);

        told.clear();
        // An expiry 200 s away is within five minutes, so the token counts as expiring and must be
        // refreshed.
        cacheToken("expiring", now + 200);
        manager.requestToken((ok, token) -> told.add("3 " + ok + " " + token), 3);
        manager.requestToken((ok, token) -> told.add("4 " + ok + " " + token), 4);
        // Nothing is answered synchronously; both callbacks wait for the refresh.
        assertTrue(told.isEmpty());
        AppHost.idleUntil(() -> told.size() >= 2, 3000);
        assertEquals(2, told.size());
        String fresh = told.get(0).substring(2);
        assertNotEquals("true expiring", fresh);
        // The refreshed token differs from the planted one and reaches both callbacks.
        assertEquals("4 " + fresh, told.get(1));

        told.clear();
        // The refreshed token is now cached with a fresh expiry, so this request is answered at
        // once.
        manager.requestToken((ok, token) -> told.add("5 " + ok + " " + token), 5);
        assertEquals(Arrays.asList("5 " + fresh), told);
    }

    @Test
    public void startLoginFlowOpensProfileWhenRegisteredElseTheLoginScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no user logged in, the flow opens the login screen for a result with request code
        // 7.
        manager.startLoginFlow(activity, activity, true, 7);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        assertEquals("in the caller's task, so its result comes back", 0, forResult.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // From an application context there is no caller's task, so the login screen needs
        // FLAG_ACTIVITY_NEW_TASK.
        manager.startLoginWithRequestCode(app, false, 7);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Once both logged in and registered, the flow opens the profile editor instead.
        manager.setLogComplete(true);
        manager.setRegComplete(true);
        manager.startLoginFlow(activity, activity, true, 7);
        ShadowActivity.IntentForResult profile = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric records a plain startActivity with request code -1, so the profile editor
        // returns no result.
        assertEquals(-1, profile.requestCode);
        assertEquals(BaseProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertTrue(profile.intent.getBooleanExtra("isOpenEditProfile", false));
    }

    @Test
    public void startLoginFlowSyncsALoggedInUserAndOpensProfileOnlyOnceRegistered() throws Exception {
        manager.setLogComplete(true);
        manager.loginFromContext(app, false);     // no firebase_id: the server refuses (status 0)
        assertTrue(AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        // A refused sync opens no screen and leaves registration incomplete.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(manager.isRegComplete());
        assertEquals("Account Sync failed.", ShadowToast.getTextOfLatestToast());

        // With a user uid stored, the server accepts the sync and registration completes.
        LoginSharedPrefUtil.setString("userUid", "uid-7");
        manager.loginFromContext(app, false);
        assertTrue(AppHost.idleUntil(manager::isRegComplete, 8000));
        // The profile screen is started after the sync answers, so the looper is idled before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseProfileActivity.class.getName(), profile.getComponent().getClassName());

        manager.setRegComplete(false);
        LoginHost.server.stop();                   // no network
        LoginHost.server = null;
        List<Boolean> done = new ArrayList<>();
        LoginUtil.syncDataForUserId(done::add, null, false, 1); // no context and no popup: no toast, still an answer
        assertTrue(AppHost.idleUntil(() -> !done.isEmpty(), 8000));
        assertEquals(Arrays.asList(false), done);
        assertFalse(LoginHost.sync());             // the failed request no longer blocks the next
        assertFalse(manager.isRegComplete());
        // A failed sync opens no profile screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anonymousScreenSignsInAndItsRefreshLeavesTheTokenOutOfTheLog() {
        AnonymousAuthActivity screen = Robolectric.buildActivity(AnonymousAuthActivity.class).setup().get();
        // The login button signs in; the wait ends once FirebaseAuth has a current user.
        screen.findViewById(ViewIds.btnLogin).performClick();
        assertTrue(AppHost.idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 3000));
        // This button's refresh logs under the signInGoogleAsync tag.
        screen.findViewById(ViewIds.btnGoogleAsyncLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the id token without forcing a refresh gives the token value to search for in
        // the log.
        Task<GetTokenResult> refreshed = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false);
        shadowOf(Looper.getMainLooper()).idle();
        String token = refreshed.getResult().getToken();
        // Exactly one entry is logged under that tag.
        assertEquals(1, ShadowLog.getLogsForTag("signInGoogleAsync").size());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(token)));
    }

    private void cacheToken(String token, long expirySeconds) throws Exception {
        // The (String, long) constructor is not public, so it is reached by reflection; the long
        // is the expiry in seconds, as the callers pass.
        Constructor<GetTokenResult> make = GetTokenResult.class.getDeclaredConstructor(String.class, long.class);
        make.setAccessible(true);
        LoginHost.set(LoginManager.class, manager, "tokenResult", make.newInstance(token, expirySeconds));
    }
}
