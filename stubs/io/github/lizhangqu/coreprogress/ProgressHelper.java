// Stand-in for the upload-progress library coreprogress (io.github.lizhangqu.coreprogress), which no
// package registry serves: a RequestBody that counts the bytes written through okio and tells a
// ProgressListener.
package io.github.lizhangqu.coreprogress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public final class ProgressHelper {

    /**
     * Wraps body so that writing it reports to listener: start, then progress after each chunk,
     * then finish once contentLength bytes are written.
     */
    public static RequestBody withProgress(final RequestBody body, final ProgressListener listener) {
        return new RequestBody() {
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
                final long total = contentLength();
                final long startTime = System.currentTimeMillis();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        if (written == 0) {
                            listener.onProgressStart(total);
                        }
                        super.write(source, byteCount);
                        written += byteCount;
                        long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                        listener.onProgressChanged(written, total, total > 0 ? written / (float) total : 0f, written / (float) elapsed);
                        if (written == total) {
                            listener.onProgressFinish();
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
