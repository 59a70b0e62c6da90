/*
 * Stacks a zoomable TouchImageView and a horizontal progress bar, and fills the image from a URL
 * on an AsyncTask. setUrl starts the task. The download reports its share read through
 * ProgressInputStream, and the task turns that into 0 to 100 for the bar on the main thread. At
 * the end the bar is hidden and the photo, if it decoded, is shown.
 */
package au.com.daltatia.ui.common.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.Logger;

/**
 * A zoomable photo loaded from a URL, with a progress bar while it downloads.
 */
public class UrlTouchImageView extends RelativeLayout {
    protected TouchImageView imageView;
    protected ProgressBar progressBar;

    public UrlTouchImageView(Context context) {
        super(context);
        init(context);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new TouchImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The bar is added after the image, so it draws on top of it; its maximum of 100 matches
        // the percentage the task publishes.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        // These margins are in pixels, not density-independent units.
        params.setMargins(30, 0, 30, 0);
        addView(progressBar, params);
        setGravity(Gravity.CENTER);
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    public void setUrl(String url) {
        // Each call starts another task; nothing here cancels an earlier one.
        new UrlLoadTask().execute(url);
    }

    /** Loads the photo in the background, telling the progress bar how far it has got. */
    public class UrlLoadTask extends AsyncTask<String, Integer, Bitmap> {
        public Bitmap loadBitmap(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // getContentLength gives -1 when the length is unknown, and ProgressInputStream
                // then reports no progress, so the bar stays at 0 until it is hidden.
                ProgressInputStream in = new ProgressInputStream(connection.getInputStream(), 8192, connection.getContentLength());
                // The listener runs on the download thread; publishProgress hands the percentage
                // to onProgressUpdate on the main thread, e.g. 0.42 becomes 42.
                in.setProgressListener((progress, read, total) -> publishProgress((int) (progress * 100)));
                // decodeStream returns null for data it cannot decode, which onPostExecute treats
                // like a failed download.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } catch (IOException e) {
                Logger.error("UrlTouchImageView", "Cannot load " + urls[0], e);
                return null;
            }
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            return loadBitmap(urls);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bar is hidden whether or not a photo arrived; on failure the image stays empty.
            progressBar.setVisibility(GONE);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
