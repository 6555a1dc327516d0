/*
 * Response body decorator that passes content type and length straight through to the wrapped
 * body. It counts bytes as the caller reads them and, after each read, tells the listener the
 * running total, the total length and whether the end was reached.
 */
package com.config.network.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private NetworkListener listener;
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, NetworkListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Wraps lazily and caches the result, so repeated source() calls share one byte counter
        // and the underlying source is wrapped only once.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // Running total for this body. Example: reads of 8192 and 4000 bytes, then the end,
            // produce updates of 8192, 12192, and 12192 with the end flag true.
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                bytesRead += (read != -1) ? read : 0;
                if (listener != null) {
                    // contentLength() is queried on every read, and OkHttp returns -1 when the
                    // length is unknown, so the listener can receive -1 as the total.
                    listener.update(bytesRead, responseBody.contentLength(), read == -1);
                }
                return read;
            }
        };
    }
}
