package unnamed;

/**
 * An ApiCallback with the options a caller may override: whether a progress dialog shows while the
 * request runs and its text, and whether the reply is still wanted.
 */
public abstract class Callback implements ApiCallback {

    public boolean isShowDialog() {
        return false;
    }

    public String getMessage() {
        return null;
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean runOnMainThread() {
        return true;
    }

    /** Whether the request may be sent again after a failure. */
    public boolean isRetryable() {
        return false;
    }
}
