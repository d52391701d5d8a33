/*
 * Wraps an output stream so that every byte written through it bumps a counter and reports the
 * running total to the listener.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes of an upload body as they are written through wrap(out), reporting each step.
 */
public class ProgressRequestBody {
    private final ProgressListener listener;
    /**
     * Running total for this instance. It is never reset, so a second wrapped stream continues
     * from the first stream's count.
     */
    private long length;

    public interface ProgressListener {
        void onProgress(long written);
    }

    public ProgressRequestBody(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Bytes written so far.
     */
    public long getContentLength() {
        return length;
    }

    public OutputStream wrap(OutputStream out) {
        return new FilterOutputStream(out) {
            @Override
            public void write(int b) throws IOException {
                // FilterOutputStream routes array writes through this method one byte at a time,
                // so every byte is counted and the listener fires once per byte.
                out.write(b);
                listener.onProgress(++length);
            }
        };
    }
}
