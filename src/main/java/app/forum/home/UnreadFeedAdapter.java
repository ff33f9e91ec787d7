package app.forum.home;

import android.app.Activity;

import app.feed.card.FeedCardAdapter;

import com.melvodex.base.forum.ForumStatus;

/**
 * The list of a forum's unread topics, shown as feed cards.
 */
public class UnreadFeedAdapter extends FeedCardAdapter {
    /**
     * Adds nothing to FeedCardAdapter; the type only names the unread list.
     */
    public UnreadFeedAdapter(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }
}
