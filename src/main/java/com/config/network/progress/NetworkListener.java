package com.config.network.progress;

/**
 * Receives the running byte count of a response body as it is read.
 */
public interface NetworkListener {
    void update(long bytesRead, long contentLength, boolean done);
}
