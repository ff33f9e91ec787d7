package app.forum.home;

import android.app.Activity;

import app.feed.card.FeedCardAdapter;

import com.melvodex.base.forum.ForumStatus;

/**
 * The list of a forum's subscribed topics, shown as feed cards, with the screen that owns it.
 */
public class SubscribeFeedAdapter extends FeedCardAdapter {
    public interface CardActionListener {
    }

    /**
     * Stored as passed, with no null check; the interface declares no methods.
     */
    public CardActionListener actionListener;

    public SubscribeFeedAdapter(Activity activity, CardActionListener listener, ForumStatus forumStatus) {
        super(activity, forumStatus);
        actionListener = listener;
    }
}
