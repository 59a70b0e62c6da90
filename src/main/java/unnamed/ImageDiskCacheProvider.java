/*
 * Lazily builds one shared image disk cache in an "image_cache" folder under the app's cache
 * directory. The method is synchronized, so concurrent first calls build it only once. Later calls
 * return the same cache whatever context they pass.
 */
package unnamed;

import android.content.Context;

import kotlin.io.FilesKt;

public final class ImageDiskCacheProvider {

    public static coil.disk.DiskCache diskCache;

    public static final ImageDiskCacheProvider INSTANCE = new ImageDiskCacheProvider();

    public final synchronized coil.disk.DiskCache getDiskCache(Context context) {
        coil.disk.DiskCache cache = diskCache;

        if (cache == null) {
            cache = new coil.disk.DiskCache.Builder()
                    .directory(FilesKt.resolve(ContextPaths.getSafeCacheDir(context), "image_cache"))
                    .build();
            diskCache = cache;
        }

        return cache;
    }
}
