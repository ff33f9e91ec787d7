/*
 * Callback contract receiving a card event, its payload and the item position.
 */
package app.feed.card2;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardEventListener {
    void onCardEvent(CardActionName actionType, Object data, int postion);
}
