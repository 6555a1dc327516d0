/*
 * Provide empty bodies for the OnNetworkCall callbacks, taking the callback instance first, so
 * calls through them do nothing.
 */
package com.config.config;

import retrofit2.Call;
import retrofit2.Response;

public final class OnNetworkCallDefaults {
    public static void $default$onFailure(ConfigManager.OnNetworkCall call, Call networkCall, Throwable e) {
    }

    public static void $default$onResponse(ConfigManager.OnNetworkCall call, Call networkCall, Response response) {
    }
}
