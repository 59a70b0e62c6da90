package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Shared functionality for {@link ImageHeaderParser}s and their users. */
public abstract class a {

    /**
     * One parser's orientation result; -1 means this parser could not tell, so the next one is
     * tried.
     */
    public interface OrientationReader {
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    /**
     * One parser's type result; UNKNOWN lets the next parser try.
     */
    public interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }

  /**
   * Check the orientation of the image in the file from the given provider using the given parsers in order.
   *
   * <p>The file is read through a {@link RecyclableBufferedInputStream}.
   *
   * @param parsers The {@link List} of parsers to work through.
   * @param byteArrayPool The pool to use to obtain a buffer to use to read the file
   *     with.
   */
  public static int getOrientation(
      List parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool byteArrayPool)
      throws IOException {

    // Each parser gets its own stream opened from the provider, so no reset is needed between
    // parsers.
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException ignored) {}
              }
                rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Check the orientation of the image in the given {@link InputStream} using the given parsers in order.
   *
   * @param parsers The {@link List} of parsers to work through.
   * @param is The {@link InputStream} to parse.
   * @param byteArrayPool The pool to use to obtain a buffer to use to read the stream
   *     with.
   */
  public static int getOrientation(List parsers, InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream yields -1 without consulting any parser.
    if (is == null) {
      return -1;
    }
    // All parsers share one stream, which must support mark/reset; a stream that does not is
    // wrapped.
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // 5 * 1024 * 1024 = 5,242,880 bytes: a parser may read up to this much and reset() can still
    // rewind to the start.
    final int MARK_POSITION = 5 * 1024 * 1024;
    is.mark(MARK_POSITION);

    final InputStream finalIs = is;
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(finalIs, byteArrayPool);
            } finally {
              // Rewinds in finally so the next parser, or the caller, sees the stream from the
              // marked start even when a parser throws.
              finalIs.reset();
            }
          }
        });
  }

    /**
     * Returns the first value other than -1; an empty list, or every parser returning -1, gives
     * -1. A parser that throws ends the search.
     */
    public static int getOrientationInternal(List parsers, OrientationReader reader) throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
        final ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      final int orientation = reader.getOrientation(parser);
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

  /**
   * Check the type of image in the file from the given provider using the given parsers in order.
   *
   * <p>The file is read through a {@link RecyclableBufferedInputStream}.
   *
   * @param parsers The {@link List} of parsers to work through.
   * @param byteArrayPool The pool to use to obtain a buffer to use to read the file
   *     with.
   */
  public static ImageHeaderParser.ImageType getType(
      List parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
      throws IOException {
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            try {
              is =
                  new RecyclableBufferedInputStream(
                      new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              return parser.getType(is);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException ignored) {}
              }
                rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * Check the type of image in the given {@link InputStream} using the given parsers in order.
   *
   * @param parsers The {@link List} of parsers to work through.
   * @param is The {@link InputStream} to parse.
   * @param byteArrayPool The pool to use to obtain a buffer to use to read the stream
   *     with.
   */
  public static ImageHeaderParser.ImageType getType(
      List parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
    // A null stream yields UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    if (!is.markSupported()) {
      is = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    final int MARK_POSITION = 5 * 1024 * 1024;
    // Same 5,242,880-byte read limit as the orientation check, so each parser can be rewound.
    is.mark(MARK_POSITION);

    final InputStream finalIs = is;
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(finalIs);
            } finally {
              finalIs.reset();
            }
          }
        });
  }

  /**
   * Check the type of image in the given {@link ByteBuffer} using the given parsers in order.
   *
   * @param parsers The {@link List} of parsers to work through.
   * @param byteBuffer the data to parse
   */
  public static ImageHeaderParser.ImageType getType(
      List parsers, final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
            // Rewound after each parser, so the next one reads from the start of the data.
            try {
              return parser.getType(byteBuffer);
            } finally {
              byteBuffer.rewind();
            }
          }
        });
  }

    /**
     * The first type other than UNKNOWN wins; an empty list yields UNKNOWN. A parser that throws
     * ends the search.
     */
    public static ImageHeaderParser.ImageType getTypeInternal(List parsers, TypeReader reader)
      throws IOException {
    for (int i = 0, size = parsers.size(); i < size; i++) {
        final ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
      final ImageHeaderParser.ImageType type = reader.getType(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }
}
