package com.config;

import letest.punchang.R;

/**
 * String shown by the login progress popup when it is given no message.
 */
public class StringIds {
    public static final int pleaseWait = R.string.login_please_wait;
}
