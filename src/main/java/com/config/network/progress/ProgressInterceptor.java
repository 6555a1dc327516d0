/*
 * OkHttp interceptor that lets the request proceed, then rebuilds the response with its body
 * wrapped in ProgressResponseBody, so each later read of the body reports byte counts to the
 * listener.
 */
package com.config.network.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    private NetworkListener listener;

    public ProgressInterceptor(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        Response.Builder builder = originalResponse.newBuilder();
        builder.body(new ProgressResponseBody(originalResponse.body(), listener));
        return builder.build();
    }
}
