package com.config.network.progress;

import java.io.IOException;

import k.g0;
import k.z;

/**
 * Network interceptor that swaps each response body for one that reports read progress to the
 * listener.
 */
public class ProgressInterceptor implements z {

    private NetworkListener listener;

    public ProgressInterceptor(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public g0 intercept(a chain) throws IOException {
        // The request is passed on unchanged; only the response is wrapped.
        g0 originalResponse = chain.a(chain.h());
        g0.a builder = originalResponse.a0();
        // The original body is kept inside the wrapper, so content type, length and bytes still
        // come from it.
        builder.b(new ProgressResponseBody(originalResponse.c(), listener));
        return builder.c();
    }
}
