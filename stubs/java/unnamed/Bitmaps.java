// Stands in for coil's internal bitmap helpers, which Java cannot name; it declares only the
// member the library pieces in unnamed/ use.
package unnamed;

public final class Bitmaps {
    public static int getAllocationByteCountCompat(android.graphics.Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
