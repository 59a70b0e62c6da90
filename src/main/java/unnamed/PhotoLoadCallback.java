package unnamed;

/**
 * Told when an image has loaded into its view, or failed to.
 */
public interface PhotoLoadCallback {
    void onSuccess();

    void onError(Exception e);
}
