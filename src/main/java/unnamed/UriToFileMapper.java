package unnamed;

import android.net.Uri;

import coil.map.Mapper;
import coil.request.Options;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Coil mapper that turns Uris naming a local path into File objects, returning null for any other
 * Uri. A Uri qualifies when it is not an asset Uri, its scheme is absent or "file", its path
 * starts with '/' and it has a first path segment.
 */
public final class UriToFileMapper implements Mapper {
    @Override
    public Object map(Object value, Options options) {
        return toFile((Uri) value, options);
    }

    public final boolean isFileUriWithPath(Uri uri) {
        return !CoilUtils.isAssetUri(uri) && (uri.getScheme() == null || Intrinsics.areEqual(uri.getScheme(), "file")) && StringsKt.startsWith(uri.getPath() == null ? "" : uri.getPath(), '/', false) &&
                CoilUtils.getFirstPathSegment(uri) != null;
    }

    public File toFile(Uri data, Options options) {

        File file = null;
        if (!this.isFileUriWithPath(data)) {
            return null;
        } else {

            if (Intrinsics.areEqual(data.getScheme(), "file")) {
                String path = data.getPath();
                if (path != null) {
                    file = new File(path);
                }
            } else {
                file = new File(data.toString());
            }

            return file;
        }
    }
}
