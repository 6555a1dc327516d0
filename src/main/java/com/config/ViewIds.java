/*
 * Aliases of the app's generated R.id values for the views the login library looks up in its
 * layouts. Each constant copies one R.id value under the same or a similar name. An id renamed in
 * a layout file has to be renamed here as well, or this class stops compiling.
 */
package com.config;

import letest.punchang.R;

/**
 * Views the login library looks up in its layouts.
 */
public class ViewIds {
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int tvMessage = R.id.tvMessage;
    public static final int btnLogin = R.id.btnLogin;
    public static final int btnGoogleLogin = R.id.btnGoogleLogin;
    public static final int btnGoogleAsyncLogin = R.id.btnGoogleAsyncLogin;
    public static final int btnBack = R.id.btnBack;
    public static final int tvActionBarTitle = R.id.tvActionBarTitle;
    public static final int btnProfileEdit = R.id.btnProfileEdit;
    public static final int progressLayout = R.id.progressLayout;
    public static final int loginOverlay = R.id.loginOverlay;
    public static final int viewEmail = R.id.viewEmail;
    public static final int viewPhone = R.id.viewPhone;
    public static final int viewName = R.id.viewName;
    public static final int viewAddress = R.id.viewAddress;
    public static final int viewPinCode = R.id.viewPinCode;
    public static final int viewBirth = R.id.viewBirth;
    public static final int viewGender = R.id.viewGender;
    public static final int viewAboutMe = R.id.viewAboutMe;
    public static final int viewState = R.id.viewState;
    public static final int spinnerState = R.id.spinnerState;
    public static final int ivProfilePic = R.id.ivProfilePic;
    public static final int ivEditImage = R.id.ivEditImage;
    public static final int rbFemale = R.id.rbFemale;
    public static final int rbMale = R.id.rbMale;
    public static final int radioGroup = R.id.radioGroup;
    public static final int layoutBottomActionButtons = R.id.layoutBottomActionButtons;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnSave = R.id.btnSave;
}
