// Stands in for an obfuscated library class that the library pieces in unnamed/ name;
// it declares only the members those pieces use.
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

public interface on1 {
    nx0.c b(nx0.b key);

    void c(nx0.b key, Bitmap bitmap, Map extras);

    void a(int level);
}
