package com.config;

import letest.punchang.R;

/**
 * Placeholder of the profile picture.
 */
public class DrawableIds {
    public static final int profilePlaceholder = R.drawable.profile_placeholder;
}
