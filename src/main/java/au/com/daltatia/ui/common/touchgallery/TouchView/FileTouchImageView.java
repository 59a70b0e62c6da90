/*
 * Loads the gallery image from a local file path instead of a URL. The file is read through a
 * ProgressInputStream so that percent progress is published while the bitmap decodes.
 */
package au.com.daltatia.ui.common.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileInputStream;

/**
 * Class to load an image view from a file.
 */
public class FileTouchImageView extends UrlTouchImageView {

    public FileTouchImageView(Context ctx) {
        super(ctx);
    }

    public FileTouchImageView(Context ctx, AttributeSet attrs){
        super(ctx, attrs);
    }

    @Override
    public void setUrl(String url) {
        // The argument is treated as a file path; each call starts a new task.
        new FileLoadTask().execute(url);
    }

    public class FileLoadTask extends UrlLoadTask {
        @Override
        public Bitmap loadBitmap(String... strings) {
            String src = strings[0];
            Bitmap x = null;

            try {
                File file = new File(src);
                FileInputStream fis = new FileInputStream(file);
                // The file length serves as the total, so progress reaches 1 once every byte has
                // been read.
                ProgressInputStream pfis = new ProgressInputStream(fis, 8192, file.length());
                pfis.setProgressListener(new ProgressInputStream.ProgressListener() {
                    @Override
                    public void onProgress(float progress, long numBytesRead, long totalBytes) {
                        // Converts the fraction to a percent, so 0.42 becomes 42.
                        publishProgress((int)(progress * 100));
                    }
                });
                x = BitmapFactory.decodeStream(pfis);
                pfis.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return x;
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            return loadBitmap(strings);
        }
    }
}
