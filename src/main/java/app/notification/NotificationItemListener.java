/*
 * Callbacks a notification list raises for a click, a swipe, a move or a removal, each identified
 * by adapter position.
 */
package app.notification;

public interface NotificationItemListener {

    void onItemClicked(int position);

    void onItemSwiped(int position);

    void onItemMoved(int oldPosition, int newPosition);

    void onItemRemoved(int position);
}
