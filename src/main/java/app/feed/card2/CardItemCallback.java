package app.feed.card2;

/**
 * The feed adapter's forum icon callback that it hands to its group cards.
 */
public interface CardItemCallback extends ItemClickCallback {
}
