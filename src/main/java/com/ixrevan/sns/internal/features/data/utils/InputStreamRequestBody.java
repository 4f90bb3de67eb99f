/*
 * Streams an InputStream as an OkHttp request body of the given media type, copying it to the sink
 * once.
 */
package com.ixrevan.sns.internal.features.data.utils;

import java.io.IOException;
import java.io.InputStream;

import kotlin.io.CloseableKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class InputStreamRequestBody extends RequestBody {

    public final MediaType contentType;

    public final InputStream stream;

    public InputStreamRequestBody(MediaType mediaType, InputStream inputStream) {
        this.contentType = mediaType;
        this.stream = inputStream;
    }

    @Override // okhttp3.RequestBody
    public long contentLength() throws IOException {
        // -1 tells OkHttp the length is unknown, so the body is sent without a fixed
        // Content-Length.
        return -1L;
    }

    @Override // okhttp3.RequestBody
    public MediaType contentType() {
        return this.contentType;
    }

    @Override // okhttp3.RequestBody
    public boolean isOneShot() {
        // The stream can be consumed only once, so OkHttp must not resend this body on retries.
        return true;
    }

    @Override // okhttp3.RequestBody
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        Source source = Okio.source(this.stream);
        try {
            bufferedSink.writeAll(source);
        } catch (Throwable cause) {
            // The source, and with it the wrapped stream, is closed on both paths; a close error
            // on failure is added as suppressed.
            CloseableKt.closeFinally(source, cause);
            throw cause;
        }
        CloseableKt.closeFinally(source, null);
    }
}
