/*
 * Builds the header list that opens a gRPC call on the OkHttp transport. createRequestHeaders
 * first strips reserved keys from the caller's Metadata. It then adds the scheme, method,
 * authority and path pseudo-headers, followed by user agent, content type and te. Finally it
 * appends the remaining metadata through addMetadata.
 */
package unnamed;

import com.google.common.base.Preconditions;

import io.grpc.Metadata;
import io.grpc.InternalMetadata;
import io.grpc.internal.GrpcUtil;
import io.grpc.internal.TransportFrameUtil;
import io.grpc.okhttp.internal.framed.Header;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public abstract class Http2Headers {

    public static final Header SCHEME_HTTPS = new Header(Header.TARGET_SCHEME, "https");
    public static final Header SCHEME_HTTP = new Header(Header.TARGET_SCHEME, "http");

    public static final Header METHOD_POST = new Header(Header.TARGET_METHOD, "POST");
    public static final Header METHOD_GET = new Header(Header.TARGET_METHOD, "GET");
    public static final Header CONTENT_TYPE_HEADER =
            new Header(GrpcUtil.CONTENT_TYPE_KEY.name(), "application/grpc");
    public static final Header TE_HEADER = new Header("te", "trailers");

    /**
     * toHttp2Headers yields keys and values interleaved, so index i is a key and i + 1 is its
     * value. The method appends to the list it was given and returns that same list.
     */
    public static List<Header> addMetadata(List<Header> headers, Metadata metadata) {
        byte[][] serialized = TransportFrameUtil.toHttp2Headers(metadata);
        for (int i = 0; i < serialized.length; i += 2) {
            ByteString key = ByteString.of(serialized[i]);
            // Skip empty keys and keys starting with ':'
            if (key.size() == 0 || key.getByte(0) == ':') {
                // Leaving these out keeps application metadata from adding HTTP/2 pseudo-headers,
                // which would clash with the ones built here.
                continue;
            }
            ByteString value = ByteString.of(serialized[i + 1]);
            headers.add(new Header(key, value));
        }
        return headers;
    }

    /**
     * Builds an RPC initiation header
     */
    public static List<Header> createRequestHeaders(
            Metadata headers,
            String defaultPath,
            String authority,
            String userAgent,
            boolean useGet,
            boolean usePlaintext) {
        // Discard any application supplied duplicates of the reserved headers
        Preconditions.checkNotNull(headers, "headers");
        Preconditions.checkNotNull(defaultPath, "defaultPath");
        Preconditions.checkNotNull(authority, "authority");
        // This mutates the caller's Metadata, so the reserved keys are gone from it after the
        // call.
        discardReservedHeaders(headers);

        List<Header> okhttpHeaders
                = new ArrayList<Header>(InternalMetadata.headerCount(headers) + 7);
        // Plaintext connections advertise the http scheme; all others use https.
        if (usePlaintext) {
            okhttpHeaders.add(SCHEME_HTTP);
        } else {
            okhttpHeaders.add(SCHEME_HTTPS);
        }

        if (useGet) {
            okhttpHeaders.add(METHOD_GET);
        } else {
            okhttpHeaders.add(METHOD_POST);
        }
        okhttpHeaders.add(new Header(Header.TARGET_AUTHORITY, authority));
        okhttpHeaders.add(new Header(Header.TARGET_PATH, defaultPath));

        okhttpHeaders.add(new Header(GrpcUtil.USER_AGENT_KEY.name(), userAgent));
        okhttpHeaders.add(CONTENT_TYPE_HEADER);
        okhttpHeaders.add(TE_HEADER);

        return addMetadata(okhttpHeaders, headers);
    }

    /**
     * Removes reserved headers from the incoming headers.
     */
    public static void discardReservedHeaders(Metadata headers) {
        headers.discardAll(GrpcUtil.CONTENT_TYPE_KEY);
        headers.discardAll(GrpcUtil.TE_HEADER);
        headers.discardAll(GrpcUtil.USER_AGENT_KEY);
    }
}
