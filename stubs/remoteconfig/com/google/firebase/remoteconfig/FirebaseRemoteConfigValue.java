/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one active value, the element
 * type of FirebaseRemoteConfig.getAll().
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
