package app.feed.card2;

/**
 * The screen that opens the forum behind a card's forum icon; while it is set, the feed adapter
 * opens it.
 */
public interface CardClickCallback {
}
