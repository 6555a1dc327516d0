package com.login.util;

/**
 * Told once by LoginManager.notifyLoginResult how a login ended.
 */
public interface OnLoginCallback {
    void onLoginSuccess();

    void onLoginFailure(Exception exception);
}
