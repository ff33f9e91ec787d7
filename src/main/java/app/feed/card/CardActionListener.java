package app.feed.card;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Receives a named action of a card, with the card's adapter position.
 */
public interface CardActionListener {
    /**
     * Called once per action; position locates the card in the adapter's list.
     */
    void onCardSelected(CardActionName actionName, int position);
}
