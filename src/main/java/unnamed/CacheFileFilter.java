package unnamed;

import java.io.File;

public class CacheFileFilter implements DiskCacheStore.Writer {

    public final DataEncoder handler;
    public final Object key;
    public final EncodeOptions options;

    public CacheFileFilter(DataEncoder handler, Object key, EncodeOptions options) {
        this.handler = handler;
        this.key = key;
        this.options = options;
    }

    /**
     * Delegates to the encoder and returns its result for writing this key to the file.
     */
    @Override
    public boolean write(File file) {
        return handler
                .encode(key, file, options);
    }

}
