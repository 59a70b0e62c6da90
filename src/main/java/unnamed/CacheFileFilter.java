/*
 * Adapts an encoder to Glide's disk cache writer callback. The key and options captured at
 * construction go to the encoder together with the file the cache supplies, and the encoder's
 * boolean result is returned as the write's success.
 */
package unnamed;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public class CacheFileFilter implements DiskCache.Writer {

    public final Encoder handler;
    public final Object key;
    public final Options options;

    public CacheFileFilter(Encoder handler, Object key, Options options) {
        this.handler = handler;
        this.key = key;
        this.options = options;
    }

    @Override
    public boolean write(File file) {
        return handler
                .encode(key, file, options);
    }

}
