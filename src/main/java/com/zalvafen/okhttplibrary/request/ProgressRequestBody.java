/*
 * Decorates an OkHttp request body so that upload progress is reported as whole percentages while
 * the wrapped body is written. Content type and length pass straight through from the wrapped
 * body. writeTo streams the wrapped body into a counting sink that sits around the real sink. The
 * listener is called on the writing thread, and only when the integer percentage changes.
 */
package com.zalvafen.okhttplibrary.request;

import com.zalvafen.okhttplibrary.progress.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a body and reports the percentage written (0-100) each time it grows.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Length is read once per write. If the wrapped body reports -1 or 0, every report is 0.
        final long total = contentLength();
        // Okio.buffer wraps the forwarding sink so the wrapped body can write through a
        // BufferedSink. Bytes are counted when this buffer emits to the forwarding sink, not on
        // each small write.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;
            private int lastProgress = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Integer division rounds down: 512 of 2048 bytes gives 25. Because lastProgress
                // starts at -1, the first emit always notifies.
                int progress = total > 0 ? (int) (written * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onProgress(progress);
                }
            }
        });
        body.writeTo(counting);
        // The flush pushes bytes still held in the counting buffer through the forwarding sink, so
        // the final percentage is reported before writeTo returns.
        counting.flush();
    }
}
