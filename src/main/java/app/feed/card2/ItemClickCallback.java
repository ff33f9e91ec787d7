package app.feed.card2;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a click on a card's forum icon with the card's adapter position.
 */
public interface ItemClickCallback {
    /**
     * The position is the card's adapter position when the forum icon was tapped.
     */
    void onItemClick(CardActionName actionName, int position);
}
