/*
 * Declares a callback receiving an action name, an object and an adapter position.
 */
package app.feed.card2;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionListener {
    void onCardAction(CardActionName name, Object object, int position);
}
