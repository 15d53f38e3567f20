/*
 * Streams an UploadAvatarRequest's imageStream into an OkHttp request body, using the content type
 * given at construction. Because contentLength is not overridden, OkHttp treats the length as
 * unknown.
 */
package com.transsion.tudc.core.request;

import java.io.IOException;
import java.io.OutputStream;

final class StreamRequestBody extends okhttp3.RequestBody {
    private UploadAvatarRequest source;
    private okhttp3.MediaType mediaType;

    StreamRequestBody(UploadAvatarRequest source, okhttp3.MediaType contentType) {
        this.source = source;
        this.mediaType = contentType;
    }

    @Override
    public final okhttp3.MediaType contentType() {
        return mediaType;
    }

    @Override
    public final void writeTo(okio.BufferedSink sink) throws IOException {
        OutputStream os = sink.outputStream();
        byte[] buffer = new byte[1024];
        int offset;
        // read returns the number of bytes filled, or -1 at the end, and only that count is
        // written, so a short final chunk adds no stale bytes; the stream is read through but
        // neither reset nor closed here.
        while ((offset = this.source.imageStream.read(buffer)) != -1) {
            os.write(buffer, 0, offset);
        }
    }
}
