package au.com.daltatia.util;

import android.content.ContentValues;

import au.com.daltatia.App;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ApiCallback;
import unnamed.Logger;
import unnamed.Response;

/**
 * Callback implementation for processing web requests in a background thread.
 * This class handles GET and POST requests, running them asynchronously and
 * processing the response on the main thread.
 */
public final class RequestCallback implements DialogUtil.AsyncCallback
{
     public final WebUtil.PendingRequest request;

     /**
     * Creates a new request callback for the given request.
      */
    public RequestCallback(WebUtil.PendingRequest request) {
        this.request = request;
    } //End of constructor.

    /**
     * Processes the API response after background request completes.
     * Ensures proper cleanup and queue processing in all cases.
     */
    public void processResponse(Response response) {
        // This check sits outside the try/finally, so if it throws, the processing flag is not
        // cleared and the queue is not advanced.
        Intrinsics.checkNotNullParameter(response, "response");
        try {
            // Exceptions from the callback are logged and reported but not rethrown, so one
            // failing handler cannot stop later requests.
            try {
                Logger.info("example.applog", "async" + this.request.getType() + ".onPostExecute(" + this.request.getUrl() + ")");
                ApiCallback callback = this.request.getCallback();
                if (callback != null)
                    callback.onResponse(response);
            } catch (Exception e) {
                Logger.error("example.applog", "Error processing " + this.request.getType() + " response for URL: " + this.request.getUrl(), e);
                // Report the exception
                App.reportException(e);
            }
        } finally {
            // CRITICAL: Always ensure this request completes processing and queue continues regardless of response result
            WebUtil.setProcessing(false);
            Logger.info("example.applog", "processNextRequest: Completed " + this.request.getType() + " request for URL: " + this.request.getUrl() + ". Queue size: " + WebUtil.getQueue().size());
            // The flag is cleared before the next request is taken, so that call does not see this
            // request as still running.
            WebUtil.processNextRequest(WebUtil.instance);
        } //End of try/finally.
    } //End of processResponse() method.

    /**
     * Executes the web request in the background thread.
     * Handles both GET and POST request types.
     */
    @Override
    public Response runInBackground()
    {
        Logger.info("example.applog", "processNextRequest: Starting " + this.request.getType() + " request for URL: " + this.request.getUrl());
        // Runs on the background thread; only POST and GET are handled, and any other type throws.
        switch (this.request.getType()) {
            case POST:
                ContentValues values = request.getValues();
                // POST requires values; a request without them fails here, before the post call is
                // made.
                Intrinsics.checkNotNull(values);
                return WebUtil.post(WebUtil.instance, request.getUrl(), values, request.getPostOptions());
            case GET:
                // GET fills in only the body; no other field of the returned response is set here.
                return new Response().setBody(WebUtil.get(WebUtil.instance, request.getUrl()));
            default:
                throw new NoWhenBranchMatchedException();
      } //End of switch.
    } //End of runInBackground() method.

      /**
      * Delivers the background result to the main thread.
      */
    @Override
    public void onResult(Object result) {
       // The cast holds because runInBackground either returns a Response or throws.
       processResponse((Response) result);
    }
}
