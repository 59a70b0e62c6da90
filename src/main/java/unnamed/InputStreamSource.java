/*
 * Adapts an InputStream to Source, reading straight into the sink buffer's tail segment. Each read
 * checks the timeout first, then makes one InputStream.read bounded by both byteCount and the room
 * left in that segment, and updates the segment limit and buffer size by the bytes received.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public class InputStreamSource implements Source {
  public final InputStream input;
  public final Timeout timeout;

  public InputStreamSource(InputStream inputStream, Timeout timeout) {
    Intrinsics.checkParameterIsNotNull(inputStream, "input");
    Intrinsics.checkParameterIsNotNull(timeout, "timeout");
    this.input = inputStream;
    this.timeout = timeout;
  }

  @Override
  public long read(Buffer sink, long byteCount) {
    try {
      Intrinsics.checkParameterIsNotNull(sink, "sink");
      if (byteCount == 0) {
        return 0;
      }
      if (byteCount < 0) {
        throw new IllegalArgumentException(("byteCount < 0: " + byteCount).toString());
      }
      try {
        this.timeout.throwIfReached();
        Segment tail = sink.writableSegment(1);
        // Example: with tail.limit at 8000 and byteCount 1000, at most 8192 - 8000 = 192 bytes are
        // read.
        int maxToCopy = (int) Math.min(byteCount, (long) (8192 - tail.limit));
        int read = this.input.read(tail.data, tail.limit, maxToCopy);
        if (read == -1) {
          // At end of stream, a tail segment holding no data is unlinked and returned to the pool
          // so the buffer keeps no empty segment.
          if (tail.pos == tail.limit) {
            sink.head = tail.pop();
            SegmentPool.recycle(tail);
          }
          return -1;
        }
        tail.limit += read;
        sink.setSize(sink.size() + read);
        return (long) read;
      } catch (AssertionError e) {
        // Assertion errors classed as I/O errors are rethrown as IOException; others propagate
        // unchanged.
        if (IoAssertions.isIoError(e)) {
          throw new IOException(e);
        }
        throw e;
      }
    } catch (Throwable e2) {
      // Rethrows any failure unchecked, since read declares no checked exceptions.
      throw sneakyThrow(e2);
    }
  }

  @Override
  public Timeout timeout() {
    return this.timeout;
  }

  @Override
  public void close() throws IOException {
    this.input.close();
  }

  @Override
  public String toString() {
    return "source(" + this.input + ')';
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
