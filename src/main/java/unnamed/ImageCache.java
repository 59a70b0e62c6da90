/*
 * Bitmap memory cache keyed by Coil MemoryCache.Key, storing a weight with each entry.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

import coil.memory.MemoryCache;

public interface ImageCache {
    void put(MemoryCache.Key key, Bitmap bitmap, Map extras, int weight);
    MemoryCache.Value get(MemoryCache.Key key);
    void trimMemory(int level);
}
