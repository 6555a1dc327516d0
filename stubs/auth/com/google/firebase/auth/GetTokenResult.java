/*
 * Stand-in for Firebase Authentication's GetTokenResult: an ID token made by the local sign-in
 * stand-in (see FirebaseUser.getIdToken) and its expiry in seconds since the epoch.
 */
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;
    private final long expirationTimestamp;

    GetTokenResult(String token, long expirationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
    }

    public String getToken() {
        return token;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }
}
