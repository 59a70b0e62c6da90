/*
 * Declares the reading side of a buffered byte source, extending Source and ReadableByteChannel
 * with calls that read counted bytes, big- and little-endian numbers, decimal and hexadecimal
 * longs, UTF-8 and charset text, and lines. It also offers searching with indexOf and rangeEquals,
 * matching against Options with select, access to the underlying Buffer, an InputStream view and a
 * peek source. Most fixed-size reads declare EOFException.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;

public interface BufferedSource extends Source, ReadableByteChannel {
  byte[] readByteArray(long byteCount) throws EOFException;

  short readShortLe() throws EOFException;

  long readLongLe() throws EOFException;

  void require(long byteCount) throws EOFException;

  String readUtf8(long byteCount) throws EOFException;

  ByteString readByteString(long byteCount) throws EOFException;

  int select(Options options);

  byte[] readByteArray() throws EOFException;

  boolean exhausted();

  long indexOf(ByteString bytes, long fromIndex, long toIndex);

  long readDecimalLong() throws EOFException;

  long readAll(Sink sink);

  String readString(Charset charset);

  ByteString readByteString();

  int readIntLe() throws EOFException;

  Buffer getBuffer();

  boolean request(long byteCount);

  long readHexadecimalUnsignedLong() throws EOFException;

  InputStream inputStream();

  String readUtf8LineStrict(long limit);

  BufferedSource peek();

  byte readByte() throws EOFException;

  void readFully(byte[] sink) throws EOFException;

  int readInt() throws EOFException;

  long readLong() throws EOFException;

  short readShort() throws EOFException;

  void readFully(Buffer sink, long byteCount) throws EOFException;

  void skip(long byteCount);

  boolean rangeEquals(long offset, ByteString bytes);

  String readUtf8LineStrict();
}
