package au.com.daltatia.model.classifieds;

/**
 * An advert's listing: a free one, or a paid (premium) one that shows its photos.
 */
public enum AdvertLevel {
    Free,
    Paid
}
