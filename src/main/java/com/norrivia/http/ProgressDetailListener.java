package com.norrivia.http;

/**
 * Told how much of a request body has been written.
 */
public interface ProgressDetailListener {

    void update(long bytesRead, long contentLength, boolean done);
}
