/*
 * Lets an InputStream serve as an OkHttp request body by copying it into the sink when the request
 * is written.
 */
package app.network.request;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class StreamRequestBody extends RequestBody {
    public final MediaType mediaType;
    public final InputStream stream;

    public StreamRequestBody(MediaType mediaType, InputStream stream) {
        this.mediaType = mediaType;
        this.stream = stream;
    }

    @Override public MediaType contentType() {
        return mediaType;
    }

    /**
     * OkHttp sends a body of length -1 with chunked transfer encoding.
     */
    @Override public long contentLength() {
        // The full size of the stream is not known in advance, so the length is reported as unknown.
        return -1;
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(stream);
            sink.writeAll(source);
        } finally {
            // Closing the Okio source also closes the stream, so the body can be written only
            // once.
            Util.closeQuietly(source);
        }
    }
}
