/*
 * Adapts an ImageCache to StrongMemoryCache, forwarding only stores to the delegate.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

import coil.memory.MemoryCache;

public final class ImageCacheAdapter
        implements StrongMemoryCache {
    public final ImageCache delegate;

    public ImageCacheAdapter(ImageCache delegate) {
        this.delegate = delegate;
    }

    @Override
    public MemoryCache.Value get(MemoryCache.Key key) {
        return null;
    }

    @Override
    public void set(MemoryCache.Key key, Bitmap bitmap, Map extras) {
        // The entry weight is the bitmap's allocated byte count.
        delegate.put(key, bitmap, extras, Bitmaps.getAllocationByteCountCompat(bitmap));
    }

    @Override
    public void trimMemory(int level) { }
}
