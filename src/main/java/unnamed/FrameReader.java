/*
 * Contract for a Closeable source that delivers each HTTP/2 frame by calling the matching Handler
 * method, with one method per frame type.
 */
package unnamed;

import io.grpc.okhttp.internal.framed.ErrorCode;
import io.grpc.okhttp.internal.framed.HeadersMode;
import io.grpc.okhttp.internal.framed.Settings;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * Reads HTTP/2 transport frames.
 */
public interface FrameReader extends Closeable {
    boolean nextFrame(Handler handler) throws IOException;

    interface Handler {
        /**
         * length is the payload size available from source, and paddingLength is the frame's
         * padding size.
         */
        void data(boolean inFinished, int streamId, BufferedSource source, int length, int paddingLength)
                throws EOFException;

        void headers(boolean outFinished, boolean inFinished,
                     int streamId, int associatedStreamId, List headerBlock, HeadersMode headersMode);

        void rstStream(int streamId, ErrorCode errorCode);

        void settings(boolean clearPrevious, Settings settings);

        void ackSettings();

        /**
         * A PING's eight opaque bytes arrive as two ints; ack marks a reply.
         */
        void ping(boolean ack, int payload1, int payload2);

        void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

        /**
         * In HTTP/2, stream id 0 means the increment applies to the whole connection.
         */
        void windowUpdate(int streamId, long windowSizeIncrement);

        void priority(int streamId, int streamDependency, int weight, boolean exclusive);

        void pushPromise(int streamId, int promisedStreamId, List requestHeaders);
    }
}
