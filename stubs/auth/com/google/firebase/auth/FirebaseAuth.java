/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), a sign-in service
 * that can't be had here. It offers anonymous sign-in only: the user gets a random uid and is kept
 * in memory for the life of the process; ID tokens are random strings made locally. Results come
 * as play-services Tasks completed on the main thread, as Firebase does.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseAuth {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Null until someone has signed in.
     */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Like Firebase, an anonymous user already signed in is kept; otherwise a new one is made.
     */
    public Task<AuthResult> signInAnonymously() {
        final FirebaseUser user;
        synchronized (this) {
            if (currentUser == null || !currentUser.isAnonymous()) {
                currentUser = new FirebaseUser(randomString(28), true);
            }
            user = currentUser;
        }
        return completeOnMainThread(() -> user);
    }

    static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return builder.toString();
    }

    static <T> Task<T> completeOnMainThread(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
