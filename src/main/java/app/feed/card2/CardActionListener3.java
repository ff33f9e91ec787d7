/*
 * Callback contract receiving a card action, its payload and the item index.
 */
package app.feed.card2;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionListener3 {
    void onCardAction(CardActionName actionName, Object data, int index);
}
