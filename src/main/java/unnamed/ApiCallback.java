package unnamed;

/**
 * Receives the reply to a request made through WebUtil, on the main thread.
 */
public interface ApiCallback {
    void onResponse(Response response);
}
