package app.feed.card2;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a card's "view all" action with the card's adapter position.
 */
public interface ForumClickCallback {
    void onCardAction(CardActionName actionName, int position);
}
