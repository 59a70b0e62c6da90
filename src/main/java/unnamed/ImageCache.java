package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

public interface ImageCache {
    void put(nx0.b key, Bitmap bitmap, Map extras, int weight);
    nx0.c get(nx0.b key);
    void trimMemory(int level);
}
