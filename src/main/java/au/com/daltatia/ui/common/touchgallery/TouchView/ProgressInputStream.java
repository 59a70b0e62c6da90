package au.com.daltatia.ui.common.touchgallery.TouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that tells a listener how much of a known total has been read.
 */
public class ProgressInputStream extends BufferedInputStream {
    /** Told after each read: the share read (0 to 1), the bytes read and the total. */
    public interface ProgressListener {
        void onProgress(float progress, long read, long total);
    }

    private final long total;
    private long read;
    private ProgressListener listener;

    public ProgressInputStream(InputStream in, int bufferSize, long total) {
        super(in, bufferSize);
        this.total = total;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    private int counted(int n) {
        if (n > 0) {
            read += n;
            if (listener != null && total > 0) {
                listener.onProgress(Math.min(1f, read / (float) total), read, total);
            }
        }
        return n;
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        counted(b < 0 ? -1 : 1);
        return b;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        return counted(super.read(buffer, offset, length));
    }
}
