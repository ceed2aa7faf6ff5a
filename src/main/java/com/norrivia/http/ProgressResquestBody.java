/*
 * Counts the bytes a request body writes by passing them through a forwarding sink, and tells the
 * listener after each write the running total, the declared length and whether the two are equal.
 * Content type and length come from the wrapped body unchanged.
 */
package com.norrivia.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports every chunk written to the listener.
 */
public class ProgressResquestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressDetailListener listener;

    public ProgressResquestBody(RequestBody requestBody, ProgressDetailListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing. If the wrapped body reports -1 for an unknown length, done is
        // never true, because the total never drops below zero.
        final long contentLength = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            private long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                // Done turns true on the write that brings the total up to the length, e.g. 4096
                // then 904 bytes for a length of 5000.
                listener.update(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Without this flush, bytes still held in the Okio buffer would neither reach the real
        // sink nor be counted.
        bufferedSink.flush();
    }
}
