package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a card's action with the card's item and adapter position.
 */
public interface CardActionDataListener {
    /**
     * position is the card's adapter position when the action fires.
     */
    void onCardAction(CardActionName actionName, Object data, int position);
}
