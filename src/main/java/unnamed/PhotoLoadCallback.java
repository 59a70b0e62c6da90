package unnamed;

/**
 * Told when an image has loaded into its view, or failed to: Picasso's callback.
 */
public interface PhotoLoadCallback extends com.squareup.picasso.Callback {
}
