package app.feed.card2;

import app.feed.card.CardActionHandler;

/**
 * The feed adapter's callback for a card's own actions; the holders hand it the action and their
 * position through CardActionHandler.
 */
public interface CardActionCallback extends CardActionHandler {
}
