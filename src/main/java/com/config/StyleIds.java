package com.config;

import letest.punchang.R;

/**
 * Theme of the login library's alert dialogs.
 */
public class StyleIds {
    public static final int loginDialog = R.style.LoginDialogStyle;
}
