package unnamed;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One photo of an advert: on the server (its URL and thumbnail URL), or picked on the device and
 * not yet uploaded (its bitmap).
 */
public class AdvertImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imageUrl;
    private String thumbnailUrl;
    private transient Bitmap bitmap;

    public AdvertImage(String imageUrl, String thumbnailUrl) {
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
