/*
 * Wraps an OkHttp response body so that each read of its bytes reports download progress to an
 * ActionController. Content type and length come from the wrapped body; only the byte stream is
 * replaced.
 */
package com.milavia.components.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import com.milavia.components.action.ActionController;

public class ProgressBody extends ResponseBody {
    private BufferedSource bufferedSource;
    private ActionController listener;
    private final ResponseBody originalBody;

    public ProgressBody(ResponseBody originalBody, ActionController listener) {
        this.originalBody = originalBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return this.originalBody.contentType();
    }

    @Override
    public long contentLength() {
        return this.originalBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller reads the same counting stream and the total
        // never restarts.
        if (this.bufferedSource == null) {
            this.bufferedSource = Okio.buffer(wrapWithProgress(this.originalBody.source()));
        }
        return this.bufferedSource;
    }

    // Reports the running total of bytes read to the listener after every read.
    private Source wrapWithProgress(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // End of stream returns -1, which adds nothing and reports done. Reads of 4096 and
                // 2048 bytes on a 6144-byte body report 4096, then 6144, then 6144 with done true.
                // The length is -1 when the wrapped body does not know it.
                long read = super.read(sink, byteCount);
                long chunk = (read != -1 ? read : 0);
                this.totalRead = chunk + this.totalRead;
                ProgressBody.this.listener.onProgress(this.totalRead, ProgressBody.this.originalBody.contentLength(), read == -1 ? true : false);
                return read;
            }
        };
    }
}
