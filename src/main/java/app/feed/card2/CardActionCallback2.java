package app.feed.card2;

/**
 * The feed adapter's "view all" callback that it hands to its group cards.
 */
public interface CardActionCallback2 extends ForumClickCallback {
}
