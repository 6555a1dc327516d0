package com.config.network.progress;

import java.io.IOException;

import k.a0;
import k.h0;

import l.b0;
import l.f;
import l.h_2;
import l.k_2;
import l.p;

/**
 * Response body that forwards type and length to the wrapped body and counts bytes as they are
 * read from it.
 */
public class ProgressResponseBody extends h0 {

    private NetworkListener listener;
    private h0 responseBody;
    private h_2 bufferedSource;

    public ProgressResponseBody(h0 responseBody, NetworkListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public a0 k() {
        return responseBody.k();
    }

    @Override
    public long h() {
        // May be -1 when the length is unknown, and that value is passed on to the listener
        // unchanged.
        return responseBody.h();
    }

    @Override
    public h_2 p() {
        // Built once so that every caller reads through the same counting wrapper and the count is
        // never reset.
        if (bufferedSource == null) {
            bufferedSource = p.d(wrapSource(responseBody.p()));
        }
        return bufferedSource;
    }

    private b0 wrapSource(b0 source) {
        return new k_2(source) {
            // Running total across all reads of this body.
            long bytesRead = 0L;

            @Override
            public long l0(f sink, long byteCount) throws IOException {
                long read = super.l0(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                bytesRead += (read != -1) ? read : 0;
                if (listener != null) {
                    // Called on every read, including the final -1 read, which sets the done flag;
                    // with a 1000-byte body read in 400-byte chunks the calls are (400, 1000,
                    // false), (800, 1000, false), (1000, 1000, false), (1000, 1000, true).
                    listener.update(bytesRead, responseBody.h(), read == -1);
                }
                return read;
            }
        };
    }
}
