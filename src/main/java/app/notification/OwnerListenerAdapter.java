/*
 * Wraps a NotificationFragment as a ForumDataLoader load listener, declaring no methods of its own
 * and only keeping the owner reference.
 */
package app.notification;

import app.forum.follow.ForumDataLoader;

public final class OwnerListenerAdapter implements ForumDataLoader.LoadListener {

    public final NotificationFragment owner;

    public OwnerListenerAdapter(NotificationFragment owner) {
        this.owner = owner;
    }
}
