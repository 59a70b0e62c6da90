/*
 * Sends and fetches over HttpURLConnection. Queued POSTs wait in a static deque;
 * processNextRequest takes them one at a time and marks processing true, and the next starts only
 * after setProcessing(false) and another processNextRequest call. The static post does the actual
 * form POST on the calling thread, and fetch does a GET; both fill a Response through fill, which
 * keeps the body as bytes and as UTF-8 text. downloadBytes and loadImage run on a two-thread pool
 * and post their results to the main thread through mainHandler.
 */
package au.com.daltatia.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import au.com.daltatia.App;

import com.squareup.picasso.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiCallback;
import unnamed.Logger;
import unnamed.Response;

/**
 * The app's HTTP client. API calls are form POSTs queued one at a time (RequestCallback runs each
 * in the background and hands the reply to its callback on the main thread); downloads and images
 * are fetched on a small pool and delivered on the main thread.
 */
public final class WebUtil {
    public static final WebUtil instance = new WebUtil();

    /**
     * The queue and flag are shared by all callers; every read and write of them holds the
     * WebUtil.class lock, which the static synchronized methods also take.
     */
    private static final ArrayDeque<PendingRequest> queue = new ArrayDeque<>();
    private static boolean processing;

    private final ExecutorService downloads = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum RequestType {POST, GET}

    /** How a POST is sent. */
    public static final class PostOptions {
        public final int timeoutMillis;

        public PostOptions(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    /** A request waiting in the queue. */
    public static final class PendingRequest {
        private final RequestType type;
        private final String url;
        private final ContentValues values;
        private final ApiCallback callback;
        private final PostOptions postOptions;

        public PendingRequest(RequestType type, String url, ContentValues values, ApiCallback callback, PostOptions postOptions) {
            this.type = type;
            this.url = url;
            this.values = values;
            this.callback = callback;
            this.postOptions = postOptions;
        }

        public RequestType getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public ContentValues getValues() {
            return values;
        }

        public ApiCallback getCallback() {
            return callback;
        }

        public PostOptions getPostOptions() {
            return postOptions;
        }
    }

    private WebUtil() {
    }

    /** Queues a form POST; the callback, if any, gets the reply on the main thread. */
    public void post(String url, ContentValues values, ApiCallback callback) {
        synchronized (WebUtil.class) {
            // Every POST queued this way gets a 30-second timeout.
            queue.addLast(new PendingRequest(RequestType.POST, url, values, callback, new PostOptions(30000)));
        }
        // Starts the request at once when none is running; otherwise it waits its turn.
        processNextRequest(this);
    }

    public static synchronized void setProcessing(boolean value) {
        processing = value;
    }

    public static synchronized ArrayDeque<PendingRequest> getQueue() {
        return queue;
    }

    /** Starts the next queued request unless one is running. */
    public static void processNextRequest(WebUtil webUtil) {
        PendingRequest next;
        synchronized (WebUtil.class) {
            // While processing is true a new request stays queued; it advances only after
            // setProcessing(false) and another call here.
            if (processing || queue.isEmpty()) {
                return;
            }
            processing = true;
            next = queue.pollFirst();
        }
        // The request starts outside the lock, so starting it does not block other threads that
        // are queueing requests.
        DialogUtil.executeAsync(new RequestCallback(next), next.getCallback());
    }

    /** Sends a form POST now, on the calling thread. A failure to connect gives status 0. */
    public static Response post(WebUtil webUtil, String url, ContentValues values, PostOptions options) {
        StringBuilder form = new StringBuilder();
        // Builds the form body as key=value pairs joined by &, each part URL-encoded: {a: "x y",
        // b: 2} gives "a=x+y&b=2", in the set's order. A null value is sent as the text null.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        Response response = new Response();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // With no options the timeout is 30 seconds, the same as for queued POSTs.
            int timeout = options == null ? 30000 : options.timeoutMillis;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The stream is closed after writing, so the body is complete before fill asks for the
            // response code.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            fill(response, connection);
        } catch (IOException e) {
            Logger.error("WebUtil", "POST " + url + " failed", e);
            response.setErrorMessage("Network error - " + e.getMessage());
        }
        return response;
    }

    /** GETs the URL now, on the calling thread; null when it cannot be read. */
    public static String get(WebUtil webUtil, String url) {
        return fetch(url).getBody();
    }

    /** GETs the URL in the background; the callback gets the bytes on the main thread. */
    public void downloadBytes(String url, ApiCallback callback) {
        // The callback must not be null; it runs on the main thread after the GET, whether or not
        // it succeeded, and reads any failure from the Response.
        downloads.execute(() -> {
            Response response = fetch(url);
            mainHandler.post(() -> callback.onResponse(response));
        });
    }

    /**
     * Shows the image at url (http) or in the app's assets (any other name) in the view, then
     * hides the progress bar, if one is given.
     */
    public void loadImage(String url, ImageView view, ProgressBar progressBar) {
        Callback done = new ProgressHideCallback(progressBar);
        downloads.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                byte[] bytes;
                // A url starting with http, https included, is fetched; anything else is read as
                // an asset path.
                if (url.startsWith("http")) {
                    bytes = fetch(url).getBytes();
                } else {
                    try (InputStream in = App.getInstance().getAssets().open(url)) {
                        bytes = readAll(in);
                    }
                }
                // No bytes, or bytes that BitmapFactory cannot decode, give a null bitmap, which
                // is reported below as an error.
                bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IOException e) {
                error = e;
            }
            // Final copies for the lambda; failure is used only when result is null, and it names
            // the url when no exception was caught.
            Bitmap result = bitmap;
            Exception failure = error != null ? error : new IOException("No image at " + url);
            mainHandler.post(() -> {
                if (result != null) {
                    view.setImageBitmap(result);
                    done.onSuccess();
                } else {
                    done.onError(failure);
                }
            });
        });
    }

    /** Whether the device has a connected network. */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static Response fetch(String url) {
        Response response = new Response();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            fill(response, connection);
        } catch (IOException e) {
            Logger.error("WebUtil", "GET " + url + " failed", e);
            response.setErrorMessage("Network error - " + e.getMessage());
        }
        return response;
    }

    private static void fill(Response response, HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        response.setStatusCode(status);
        // Statuses of 400 and up carry their body on the error stream, which can be null, and then
        // the body is empty.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] bytes = in == null ? new byte[0] : readAll(in);
        response.setBytes(bytes);
        response.setBody(new String(bytes, StandardCharsets.UTF_8));
        connection.disconnect();
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it, even when reading fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String encode(String text) {
        try {
            // UTF-8 is always supported in Java, so this exception should not occur; it is
            // rethrown unchecked so encode needs no throws clause.
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
