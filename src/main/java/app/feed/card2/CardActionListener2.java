/*
 * Callback through which a card holder reports an action, its object and position.
 */
package app.feed.card2;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionListener2 {

    void onCardAction2(CardActionName action, Object object, int position);

}
