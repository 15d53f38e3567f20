package com.transsion.tudc.core.request;

import java.io.IOException;
import java.io.OutputStream;

final class StreamRequestBody extends okhttp3.aa {
    private UploadAvatarRequest source;
    private okhttp3.v mediaType;

    StreamRequestBody(UploadAvatarRequest source, okhttp3.v contentType) {
        this.source = source;
        this.mediaType = contentType;
    }

    @Override
    public final okhttp3.v contentType() {
        return mediaType;
    }

    @Override
    public final void writeTo(okio.d sink) throws IOException {
        OutputStream os = sink.c();
        byte[] buffer = new byte[1024];
        int offset;
        while ((offset = this.source.imageStream.read(buffer)) != -1) {
            os.write(buffer, 0, offset);
        }
    }
}
