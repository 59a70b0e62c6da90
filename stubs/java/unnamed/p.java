// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import android.net.Uri;

import java.util.List;

public final class p {
    /** True for a file URI whose first path segment is android_asset. */
    public static boolean q(Uri uri) {
        return "file".equals(uri.getScheme()) && "android_asset".equals(h(uri));
    }

    /** The URI's first path segment, or null when it has none. */
    public static String h(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? null : segments.get(0);
    }
}
