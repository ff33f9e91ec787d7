/*
 * Shared mutable state for opening one forum. The constructor fills the activity and forum. The
 * caller must set the listener before ForumOpenCallback runs, and ForumOpenCallback fills
 * forumStatus on success.
 */
package app.forum.tasks;

import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

@Deprecated
public class ForumOpenState {
    public ForumOpenListener callback;
    public MelvodexForum forum;
    public BaseToolbarActivity context;
    /**
     * Null until an open succeeds.
     */
    public ForumStatus forumStatus;

    public ForumOpenState(BaseToolbarActivity context, MelvodexForum forum) {
        this.context = context;
        this.forum = forum;
    }

    public interface ForumOpenListener {
        void onForumOpened(ForumStatus forumStatus);

        void onForumOpenFailed(String message);
    }
}
