/*
 * Keeps one shared login manager that hands out Firebase ID tokens and routes users to the login
 * or profile screen. requestToken stores each callback by request code in pendingCallbacks. It
 * then signs in anonymously, forces a token refresh, or answers at once from the cached token, and
 * the path that finishes notifies and clears every pending callback together. refreshingToken and
 * anonymousSigningIn stop a second caller from starting the same Firebase request while one is in
 * flight. Login and registration progress live in shared preferences and choose the branch
 * startLoginFlow takes.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.config.ConfigProvider;
import com.config.config.ConfigManager;
import com.config.util.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.login.activity.LoginActivity;
import com.login.util.LoginClassUtil;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginUtil;
import com.login.util.OnLoginCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginManager {
    /**
     * Set once by getInstance or init, whichever runs first; arguments to a later init are
     * ignored.
     */
    private static LoginManager instance = null;

    private Context context;
    private final ConfigManager config;
    /**
     * Each callback here is told one login result, and then the list is cleared.
     */
    private ArrayList<OnLoginCallback> loginCallbacks = new ArrayList<>();
    private ArrayList<OnLoginCallback> registrationCallbacks = new ArrayList<>();
    private static Gson gson = new Gson();
    private FirebaseAuth auth;
    private FirebaseUser firebaseUser;
    /**
     * Cached result of the last successful getIdToken; null means no token yet, which
     * isTokenExpired treats as expired.
     */
    private GetTokenResult tokenResult;
    private String token;
    /**
     * True while a forced refresh is in flight; requestToken calls made meanwhile only queue their
     * callback.
     */
    private boolean refreshingToken = false;
    /**
     * While true, signInAnonymously drops new calls, including their callback; requestToken still
     * reaches those callers through pendingCallbacks.
     */
    private boolean anonymousSigningIn = false;
    /**
     * Keyed by request code, so a second callback with the same code replaces the first, and only
     * the latest one is notified.
     */
    private HashMap<Integer, LoginManager.AuthCallback> pendingCallbacks = null;
    private boolean profileEnabled = true, loginEnabled = true;
    private Picasso picasso;

    private LoginManager(Context context, ConfigManager config) {
        this.context = context;
        this.config = config;
        picasso = Picasso.get();
        auth = FirebaseAuth.getInstance();
    }

    /**
     * On success it reads the signed-in user and fetches a non-forced ID token, caches it and
     * passes its string to callback; any failure gives callback false and an empty token.
     */
    private void onAnonymousSignIn(AuthCallback callback, Task task) {
        if (task.isSuccessful()) {
            Logger.d("signInAnonymously:success");
            firebaseUser = getAuth().getCurrentUser();
            firebaseUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        tokenResult = task.getResult();
                        if (callback != null) {
                            callback.onComplete(true, task.getResult().getToken());
                        }
                    } else {
                        if (callback != null) {
                            callback.onComplete(false, "");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onComplete(false, "");
            }
            try {
                if (task.getException() != null)
                    Logger.d("signInAnonymously:failure - " + task.getException().getMessage());
                else
                    Logger.d("signInAnonymously:failure - Exception is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs as soon as the token listener is attached, before the token arrives, so the guard
        // only covers the sign-in call itself.
        anonymousSigningIn = false;
    }

    /**
     * Every stored callback gets the same result, null entries are skipped, and the map is emptied
     * so each caller is answered once.
     */
    private void notifyPendingCallbacks(boolean isSuccess, String token) {
        if (getPendingCallbacks() != null && getPendingCallbacks().size() > 0) {
            for (Integer requestCode : getPendingCallbacks().keySet()) {
                if (getPendingCallbacks().get(requestCode) != null) {
                    getPendingCallbacks().get(requestCode).onComplete(isSuccess, token);
                }
            }
            getPendingCallbacks().clear();
        }
    }

    // Current time in seconds plus a five-minute margin
    private long getTokenExpiryTime() {
        return System.currentTimeMillis() / 1000 + 300;
    }

    private FirebaseUser getFirebaseUser() {
        // Stays null while nobody is signed in, so each call asks FirebaseAuth again until a user
        // exists.
        if (firebaseUser == null) {
            firebaseUser = getAuth().getCurrentUser();
        }
        return firebaseUser;
    }

    public static Gson getGson() {
        return gson;
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            // Without a context from ConfigProvider no instance can be built, so this fails fast.
            if (ConfigProvider.context == null) {
                throw new IllegalStateException("ConfigProvider.context == null");
            }
            instance = new LoginManager(ConfigProvider.context, ConfigManager.getInstance());
        }
        return instance;
    }

    public static LoginManager init(Context context, ConfigManager config) {
        if (instance == null) {
            instance = new LoginManager(context, config);
        }
        return instance;
    }

    public static String getToken() {
        // Reads through the singleton, so init or getInstance must have run first.
        return instance.token;
    }

    private boolean isTokenExpired() {
        boolean isTokenExpired = true;
        if (tokenResult != null) {
            // Firebase gives the expiry in seconds. Example: now at 1000 s gives a threshold of
            // 1300, so a token expiring at 1200 counts as expired and is refreshed early, while
            // one expiring at 1400 is still used.
            isTokenExpired = tokenResult.getExpirationTimestamp() < getTokenExpiryTime();
            Logger.d("Login Token Expired : " + isTokenExpired);
            Logger.d("Login Token Expired time : " + tokenResult.getExpirationTimestamp());
            Logger.d("Login Token Expired time thresh: " + getTokenExpiryTime());
        }
        return isTokenExpired;
    }

    private void notifyCallbacks(boolean isSuccess, String token) {
        notifyPendingCallbacks(isSuccess, token);
    }

    public void loginFromActivity(Activity activity, boolean isOpenEditProfile) {
        startLoginFlow(activity, activity, isOpenEditProfile, 0);
    }

    public void loginFromContext(Context context, boolean isOpenEditProfile) {
        startLoginWithRequestCode(context, isOpenEditProfile, 0);
    }

    public void startLoginFlow(Context context, Activity activity, boolean isOpenEditProfile,
                               int requestCode) {
        // If registration is done, the profile opens. If login is done but registration is not,
        // user data is synced first and, on success, the flow reenters through loginFromContext so
        // the flags are checked again. Otherwise the login screen is shown.
        boolean isRegCompleted = isRegComplete();
        boolean isLoginComplete = isLogComplete();
        if (isRegCompleted) {
            LoginClassUtil.openProfileActivity(context, isOpenEditProfile);
        } else if (isLoginComplete) {
            LoginUtil.syncDataForUserId(isSyncComplete -> {
                if (isSyncComplete) {
                    loginFromContext(context, isOpenEditProfile);
                }
            }, context, true, hashCode());
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isOpenEditProfile", isOpenEditProfile);
            // A result is only requested when the code is non-zero and there is an activity to
            // receive it.
            if (requestCode != 0 && activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                // NEW_TASK lets a non-activity context start the login screen; a screen started
                // for a result would be cancelled at once with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public void startLoginWithRequestCode(Context context, boolean isOpenEditProfile, int requestCode) {
        // No activity is passed, so the login screen always starts through context.startActivity,
        // whatever requestCode is.
        startLoginFlow(context, null, isOpenEditProfile, requestCode);
    }

    public void reinitFirebaseUser() {
        Logger.d("Login reInitFirebaseUser");
        // Dropping the cached user and token makes the next requestToken reload the user and fetch
        // a fresh token.
        firebaseUser = null;
        tokenResult = null;
        getFirebaseUser();
    }

    public LoginManager setFlags(boolean isProfileEnabled, boolean isLoginEnabled) {
        profileEnabled = isProfileEnabled;
        loginEnabled = isLoginEnabled;
        return this;
    }

    public LoginManager addLoginCallback(OnLoginCallback callback) {
        loginCallbacks.add(callback);
        return this;
    }

    public void setLogComplete(boolean isComplete) {
        // Read back by isLogComplete; together with isRegComplete it picks the branch in
        // startLoginFlow.
        LoginSharedPrefUtil.setBoolean("isLogComplete", isComplete);
    }

    public void setRegComplete(boolean isComplete) {
        LoginSharedPrefUtil.setBoolean("isRegComplete", isComplete);
    }

    public void signInAnonymously(AuthCallback callback) {
        // A call made while a sign-in is running returns without doing anything.
        if (!anonymousSigningIn) {
            anonymousSigningIn = true;
            getAuth().signInAnonymously()
                    .addOnCompleteListener(task -> onAnonymousSignIn(callback, task));
        }
    }

    public void notifyLoginResult(boolean isSuccess, Exception exception) {
        // Login callbacks are told once and then removed; registration callbacks are told but stay
        // in their list.
        if (loginCallbacks != null && loginCallbacks.size() > 0) {
            for (OnLoginCallback callback : loginCallbacks) {
                if (!isSuccess) {
                    callback.onLoginFailure(exception);
                } else {
                    callback.onLoginSuccess();
                }
            }
            loginCallbacks.clear();
        }
        if (registrationCallbacks != null && registrationCallbacks.size() > 0) {
            for (OnLoginCallback callback : registrationCallbacks) {
                if (!isSuccess) {
                    callback.onLoginFailure(exception);
                } else {
                    callback.onLoginSuccess();
                }
            }
        }
    }

    public void putPendingCallback(int requestCode, AuthCallback callback) {
        getPendingCallbacks().put(requestCode, callback);
    }

    public void requestToken(AuthCallback callback, int requestCode) {
        // Stored before any branch runs, so whichever request finishes also answers this caller.
        putPendingCallback(requestCode, callback);
        // With no user yet, sign in anonymously and pass the outcome to all pending callbacks.
        if (getFirebaseUser() == null) {
            signInAnonymously((isSuccess, token) -> {
                notifyCallbacks(isSuccess, token);
            });
        } else if (!refreshingToken && (tokenResult == null || isTokenExpired())) {
            refreshingToken = true;

            // true forces Firebase to issue a new token rather than return its cached one.
            getFirebaseUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    if (task.isSuccessful()) {
                        tokenResult = task.getResult();
                        if (tokenResult != null) {
                            LoginManager.this.notifyPendingCallbacks(true, tokenResult.getToken());
                        } else {
                            Logger.d("AccessToken - null");
                            LoginManager.this.notifyPendingCallbacks(false, "");
                        }
                    } else {
                        Logger.d("AccessToken - getIdToken failed");
                        LoginManager.this.notifyPendingCallbacks(false, "");
                    }
                    // Reset on every outcome, success or failure, so a later expired-token request
                    // can start a new refresh.
                    refreshingToken = false;
                }
            });
        } else if (tokenResult != null && !isTokenExpired()) {
            // With a valid cached token, all pending callbacks are answered at once without
            // calling Firebase.
            notifyPendingCallbacks(true, tokenResult.getToken());
        }
    }

    public String getAppPackageName() {
        return context.getPackageName();
    }

    public ConfigManager getConfig() {
        return config;
    }

    public Context getContext() {
        if (context == null) {
            context = ConfigProvider.context;
        }
        return context;
    }

    public FirebaseAuth getAuth() {
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }
        return auth;
    }

    public String getFirebaseProjectId() {
        String firebaseProjectId = LoginSharedPrefUtil.getString("firebase_project_id");
        // The project id is read from the default FirebaseApp only once and is then served from
        // shared preferences.
        if (TextUtils.isEmpty(firebaseProjectId)) {
            FirebaseApp firebaseApp = FirebaseApp.getInstance();
            firebaseProjectId = firebaseApp.getOptions().getProjectId();
            LoginSharedPrefUtil.setString("firebase_project_id", firebaseProjectId);
        }
        return firebaseProjectId;
    }

    public HashMap<Integer, LoginManager.AuthCallback> getPendingCallbacks() {
        if (pendingCallbacks == null) {
            pendingCallbacks = new HashMap<>();
        }
        return pendingCallbacks;
    }

    public Picasso getPicasso() {
        return picasso;
    }

    public String getUserUid() {
        return LoginSharedPrefUtil.getString("userUid");
    }

    public boolean isLoginEnabled() {
        return instance.loginEnabled;
    }

    public boolean isProfileEnabled() {
        return instance.profileEnabled;
    }

    public boolean isLogComplete() {
        return LoginSharedPrefUtil.getBoolean("isLogComplete");
    }

    public boolean isRegComplete() {
        return LoginSharedPrefUtil.getBoolean("isRegComplete");
    }

    public interface AuthCallback {
        void onComplete(boolean isSuccess, String token);
    }
}
