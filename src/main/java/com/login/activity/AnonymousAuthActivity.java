/*
 * Shows a screen with three buttons that drive Firebase Authentication: one signs the device in
 * anonymously, one reads the current user, and one forces a refresh of the current user's ID
 * token. onCreate must run first, because it stores the FirebaseAuth instance in mAuth and every
 * other method reads it. Results arrive through Task completion listeners, and the anonymous and
 * current-user paths end in updateUI, which only writes a debug log line.
 */
package com.login.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.config.LayoutIds;
import com.config.ViewIds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

public class AnonymousAuthActivity extends AppCompatActivity {

    private static final String TAG = "AnonymousAuth";
    private FirebaseAuth mAuth;

    /**
     * Does nothing when no user is signed in. Otherwise getIdToken(true) asks the server for a
     * fresh token instead of reusing a cached one, and the listener only records whether the
     * refresh succeeded.
     */
    private void signInGoogleAsync() {
        FirebaseUser user = mAuth.getCurrentUser();
        if (user != null) {
            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    // The token is a credential and stays out of the log; a failed refresh has no result.
                    Log.e("signInGoogleAsync", task.isSuccessful() ? "token refreshed" : "token refresh failed: " + task.getException());
                }
            });
        }
    }

    private void onAnonymousClick(View view) {
        signInAnonymously();
    }

    /**
     * The user argument is not read, so the null passed after a failed sign-in is accepted.
     */
    private void updateUI(FirebaseUser user) {
        Log.d(TAG, "signInAnonymously:success");
    }

    private void onGoogleClick(View view) {
        signInGoogle();
    }

    private void onGoogleAsyncClick(View view) {
        signInGoogleAsync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutAnonymousAuth);
        // Every click handler dereferences mAuth, so it must be set before the listeners below are
        // attached.
        mAuth = FirebaseAuth.getInstance();
        findViewById(ViewIds.btnLogin).setOnClickListener(view -> onAnonymousClick(view));
        findViewById(ViewIds.btnGoogleLogin).setOnClickListener(view -> onGoogleClick(view));
        findViewById(ViewIds.btnGoogleAsyncLogin).setOnClickListener(view -> onGoogleAsyncClick(view));
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is null when nobody is signed in, and updateUI accepts that.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    public void signInAnonymously() {
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInAnonymously:success");
                            // After a successful signInAnonymously, the current user is the new
                            // anonymous account, so getUid is reached with a signed-in user.
                            FirebaseUser user = mAuth.getCurrentUser();
                            Log.d(TAG, "UID : " + user.getUid());
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                            Toast.makeText(AnonymousAuthActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }
                    }
                });
    }

    public void signInGoogle() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }
}
