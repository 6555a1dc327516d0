/*
 * Signs in anonymously, stores the user's basic fields, then syncs the registration before
 * reporting to LoginManager. Sign-in failure and sync failure both end with RESULT_CANCELED and
 * finish(). A successful sync may first open the profile in edit mode.
 */
package com.login.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.login.util.LoginClassUtil;
import com.login.util.LoginSharedPrefUtil;
import com.login.util.LoginUtil;

import app.login.LoginManager;

/**
 * Signs the user in through FirebaseAuth, records the login, syncs the registration with the
 * login server and reports the result to LoginManager. With "isOpenEditProfile" the profile opens
 * in edit mode after a successful registration.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Read once from the launching intent; false when the extra is absent.
     */
    private boolean isOpenEditProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOpenEditProfile = getIntent().getBooleanExtra("isOpenEditProfile", false);
        // The progress dialog stays up through sign-in and sync; only the sign-in failure path
        // hides it here.
        LoginUtil.showProgressDialog(this, "Signing in...");
        LoginManager.getInstance().getAuth().signInAnonymously()
                .addOnCompleteListener(task -> onSignIn(task));
    }

    private void onSignIn(Task<AuthResult> task) {
        // On failure, LoginManager gets the task's exception, the caller gets RESULT_CANCELED, and
        // no user data is stored.
        if (!task.isSuccessful()) {
            LoginUtil.hideProgressDialog();
            LoginUtil.showToastCentre(this, "Authentication failed.");
            LoginManager.getInstance().notifyLoginResult(false, task.getException());
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        FirebaseUser user = task.getResult().getUser();
        Uri photoUrl = user.getPhotoUrl();
        LoginSharedPrefUtil.setString("userUid", user.getUid());
        // A null name, email or photo is stored as an empty string, so these keys never hold null.
        LoginSharedPrefUtil.setString("userName", user.getDisplayName() == null ? "" : user.getDisplayName());
        LoginSharedPrefUtil.setString("userEmail", user.getEmail() == null ? "" : user.getEmail());
        LoginSharedPrefUtil.setString("photoUrl", photoUrl == null ? "" : photoUrl.toString());
        // Anonymous users are recorded as "anonymous"; others are recorded by their provider id.
        LoginSharedPrefUtil.setString("login_provider", user.isAnonymous() ? "anonymous" : user.getProviderId());
        LoginManager.getInstance().setLogComplete(true);
        // The cached user and token belong to whoever was signed in before.
        LoginManager.getInstance().reinitFirebaseUser();
        // The result continues in onRegistrationSync; this activity's hashCode is passed as the
        // last argument.
        LoginUtil.syncDataForUserId(isSyncComplete -> onRegistrationSync(isSyncComplete),
                this, true, hashCode());
    }

    private void onRegistrationSync(boolean isSyncComplete) {
        LoginManager.getInstance().notifyLoginResult(isSyncComplete,
                isSyncComplete ? null : new Exception("Account Sync failed."));
        // The profile opens in edit mode only after a successful sync, and before this activity
        // finishes.
        if (isSyncComplete && isOpenEditProfile) {
            LoginClassUtil.openProfileActivity(this, true);
        }
        // RESULT_OK only when the sync succeeded, matching what LoginManager was just told.
        setResult(isSyncComplete ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
