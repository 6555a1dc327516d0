package com.config;

import letest.punchang.R;

/**
 * String array of the states in the profile's spinner.
 */
public class ArrayIds {
    public static final int states = R.array.login_states;
}
