package unnamed;

import android.net.Uri;

import java.io.File;

public final class UriToFileMapper implements po0 {
    @Override
    public Object a(Object value, u11 options) {
        return toFile((Uri) value, options);
    }

    public final boolean isFileUriWithPath(Uri uri) {
        return !p.q(uri) && (uri.getScheme() == null || nh0.e(uri.getScheme(), "file")) && fn1.Q0(uri.getPath() == null ? "" : uri.getPath(), '/', false, 2, null) &&
                p.h(uri) != null;
    }

    public File toFile(Uri data, u11 options) {

        File file = null;
        if (!this.isFileUriWithPath(data)) {
            return null;
        } else {

            if (nh0.e(data.getScheme(), "file")) {
                String path = data.getPath();
                if (path != null) {
                    File pathFile = new File(path);

                    file = pathFile;
                }
            } else {
                File uriFile = new File(data.toString());

                file = uriFile;
            }

            return file;
        }
    }
}
