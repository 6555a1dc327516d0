/*
 * Gson fills the three fields from the reply keys named in their annotations and exposes them only
 * through getters, so instances are read-only after parsing.
 */
package com.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login server's "login-signup" and "update-user-profile" calls.
 */
public class LoginUserResponse {

    /**
     * Stays 0 when the reply has no "status" key, because Gson leaves a missing primitive at its
     * default.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("user")
    private LoginUser loginUser;

    @SerializedName("user_image_path")
    private String userImagePath;

    public int getStatus() {
        return status;
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public String getUserImagePath() {
        return userImagePath;
    }
}
