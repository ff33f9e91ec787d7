/*
 * Performs the same mapping as ForumReactMapper: the emitted List goes to a fresh
 * FollowStatusChecker together with the forum id from forumStatus.
 */
package app.post.rating.model;

import app.follow.FollowStatusChecker;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.forum.ForumStatus;

import java.util.List;

import rx.functions.Func1;

public final class ForumReactMapperAlt implements Func1 {
    public final BaseForumActivity activity;
    public final ForumStatus forumStatus;

    @Override
    public final Object call(Object objItem) {
        BaseForumActivity this_ = this.activity;
        ForumStatus forumStatus = this.forumStatus;
        List it = (List) objItem;
        // The user id argument stays null unless forumStatus.isLogin() is true, so a logged-out
        // session sends no user id.
        return new FollowStatusChecker(this_)
                .checkFollowStatus(it,
                        forumStatus.getForumId(),
                        forumStatus.isLogin() ? forumStatus.getUserId() : null);
    }

    public ForumReactMapperAlt(BaseForumActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }
}
