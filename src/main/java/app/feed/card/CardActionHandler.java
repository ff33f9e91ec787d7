package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a card's action with the card's adapter position; the feed adapter's card callback
 * (app.feed.card2.CardActionCallback) is one.
 */
public interface CardActionHandler {
    /**
     * Only the position is passed, so the implementer looks up the card itself.
     */
    void onCardAction(CardActionName actionName, int position);
}
