package com.config;

import letest.punchang.R;

/**
 * Theme of the login library's alert dialogs.
 */
public class AdStringIds {
    public static final int adStringIdA = R.style.LoginDialogStyle;
}
