package app.forum.home2;

import app.blog.request.ForumInitiator;

/**
 * The panel listener that a forum's notification screen hands to its ForumInitiator, so that
 * NotificationCallback fills that screen.
 */
public class NotificationSearchCallback implements ForumInitiator.PanelListener {

    /**
     * A strong reference: the screen stays reachable for as long as the request holds this
     * listener.
     */
    public final NotificationFragment fragment;

    public NotificationSearchCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }
}
