/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo: the time of the last successful
 * fetch, -1 before any.
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();
}
