package app.feed.card2;

/**
 * Marker type for card action receivers; it declares no methods, so callers cast it.
 */
public interface CardActionCallback {
}
