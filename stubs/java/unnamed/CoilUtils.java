// Stands in for coil's internal URI helpers (coil.util's -Utils, which Java cannot name);
// it declares only the members the library pieces in unnamed/ use.
package unnamed;

import android.net.Uri;

import java.util.List;

public final class CoilUtils {
    /** True for a file URI whose first path segment is android_asset. */
    public static boolean isAssetUri(Uri uri) {
        return "file".equals(uri.getScheme()) && "android_asset".equals(getFirstPathSegment(uri));
    }

    /** The URI's first path segment, or null when it has none. */
    public static String getFirstPathSegment(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments.get(0);
    }
}
