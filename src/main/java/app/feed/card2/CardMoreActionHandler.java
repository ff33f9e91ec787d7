package app.feed.card2;

/**
 * The feed adapter's callback for the items inside its group cards.
 */
public interface CardMoreActionHandler extends CardActionListener {
}
