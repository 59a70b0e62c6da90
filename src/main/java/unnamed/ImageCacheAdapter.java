package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

public final class ImageCacheAdapter
        implements on1 {
    public final ImageCache delegate;

    public ImageCacheAdapter(ImageCache delegate) {
        this.delegate = delegate;
    }

    @Override
    public nx0.c b(nx0.b key) {
        return null;
    }

    @Override
    public void c(nx0.b key, Bitmap bitmap, Map extras) {
        delegate.put(key, bitmap, extras, a.a(bitmap));
    }

    @Override
    public void a(int level) { }
}
