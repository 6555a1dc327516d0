package com.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.login.activity.BaseProfileActivity;

/**
 * Opens the screens of the login library.
 */
public class LoginClassUtil {

    /**
     * The flag reaches the profile fragment as its "isOpenEditProfile" argument.
     */
    public static void openProfileActivity(Context context, boolean isOpenEditProfile) {
        Intent intent = new Intent(context, BaseProfileActivity.class);
        intent.putExtra("isOpenEditProfile", isOpenEditProfile);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
