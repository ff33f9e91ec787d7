package app.feed.item;

import androidx.fragment.app.Fragment;

import app.forum.subforum.SubforumPresenter;
import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * The screen part that hosts a forum's feed list (ForumFeedAdapter, its listener): the list's
 * rows act through it.
 */
public abstract class SubforumFragment extends Fragment implements ForumFeedAdapter.FeedActionListener {
    public BaseToolbarActivity activity;
    public ForumStatus forumStatus;
    public SubforumPresenter subforumPresenter;
    public ForumFeedAdapter adapter;

    public abstract void onCardAction(CardActionName actionName, Object data, int position);
}
