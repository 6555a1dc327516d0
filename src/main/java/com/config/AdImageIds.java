package com.config;

import letest.punchang.R;

/**
 * Placeholder of the profile picture.
 */
public class AdImageIds {
    public static final int adImageId = R.drawable.profile_placeholder;
}
