package com.config;

import letest.punchang.R;

/**
 * String array of the states in the profile's spinner.
 */
public class AdLayoutIds {
    public static final int adLayoutId = R.array.login_states;
}
