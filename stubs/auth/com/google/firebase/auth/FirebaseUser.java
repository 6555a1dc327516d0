/*
 * Stand-in for Firebase Authentication's FirebaseUser: a user of the local sign-in stand-in
 * (see FirebaseAuth). getIdToken makes a random token valid for one hour and keeps it until it is
 * forced or within five minutes of its expiry.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final long TOKEN_REFRESH_MARGIN_SECONDS = 300;

    private final String uid;
    private final boolean anonymous;
    private GetTokenResult tokenResult;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The stand-in signs users in anonymously only, and an anonymous user has no email, name or
     * photo: these three give null, as Firebase does for such a user.
     */
    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * As in Firebase, the provider of the user record itself.
     */
    public String getProviderId() {
        return "firebase";
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        GetTokenResult result;
        synchronized (this) {
            long now = System.currentTimeMillis() / 1000;
            if (forceRefresh || tokenResult == null
                    || tokenResult.getExpirationTimestamp() <= now + TOKEN_REFRESH_MARGIN_SECONDS) {
                tokenResult = new GetTokenResult(FirebaseAuth.randomString(64),
                        now + TOKEN_LIFETIME_SECONDS);
            }
            result = tokenResult;
        }
        return FirebaseAuth.completeOnMainThread(result);
    }
}
