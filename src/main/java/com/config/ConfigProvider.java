package com.config;

import android.content.Context;

/**
 * Holds the application context for the config classes; ConfigManager.getInstance(context, ...)
 * sets it before anything reads it.
 */
public class ConfigProvider {
    public static Context context;
}
