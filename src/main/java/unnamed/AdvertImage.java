package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import au.com.daltatia.App;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * One photo of an advert, in one of the editor's slots: on the server (its URL and thumbnail URL),
 * or picked on the device (its path, and the bitmap Picasso loads for it, ready to upload).
 */
public class AdvertImage implements Serializable, Cloneable, Target {
    private static final long serialVersionUID = 1L;
    private String thumbnailUrl = "";
    private String path = "";
    private String name = "";
    private int slot;
    private int imageId;
    private boolean modified;
    private transient Bitmap bitmap;
    private transient EditAdvertFragment owner;

    public AdvertImage() {
    }

    public AdvertImage(String imageUrl, String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        this.path = imageUrl;
    }

    /** Where the photo is: on the server once uploaded, or on the device until then. */
    public String getImageUrl() {
        return path;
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

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    /** Whether the slot holds a photo, on the server or on the device. */
    public boolean isLocal() {
        return !path.isEmpty();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    /** The editor that shows this photo once its bitmap has loaded. */
    public void setOwner(EditAdvertFragment owner) {
        this.owner = owner;
    }

    /** Empties the slot. */
    public void clear() {
        path = "";
        name = "";
        thumbnailUrl = "";
        bitmap = null;
    }

    /** The loaded photo as a JPEG file to upload, or null before it has loaded. */
    public File getFile() {
        if (bitmap == null) {
            return null;
        }
        File file = new File(App.getInstance().getCacheDir(), "upload-" + slot + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            App.reportException(e);
            return null;
        }
    }

    @Override
    public AdvertImage clone() throws CloneNotSupportedException {
        return (AdvertImage) super.clone();
    }

    @Override
    public void onBitmapLoaded(Bitmap loaded, Picasso.LoadedFrom from) {
        bitmap = loaded;
        if (owner != null) {
            owner.bindImage(this);
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Logger.error("AdvertImage", "Cannot load " + path, e);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
