/*
 * Aliases of the app's generated R.layout ids, letting the login library name its layouts through
 * one class in this package.
 */
package com.config;

import letest.punchang.R;

/**
 * Layouts of the login library (com.login).
 */
public class LayoutIds {
    public static final int layoutProfile = R.layout.profile_fragment;
    public static final int layoutBaseProfile = R.layout.profile_activity;
    public static final int layoutAnonymousAuth = R.layout.login_anonymous_auth;
    public static final int popupProgress = R.layout.login_popup_progress;
}
