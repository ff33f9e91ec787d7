/*
 * Rx mapping step that casts the emitted value to a List and returns FollowStatusChecker's result
 * for it and the forum id in forumStatus. A new checker is built around the activity on every
 * call.
 */
package app.post.rating.model;

import app.follow.FollowStatusChecker;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.forum.ForumStatus;

import java.util.List;

import rx.functions.Func1;

public final class ForumReactMapper implements Func1 {
    public final BaseForumActivity activity;
    public final ForumStatus forumStatus;

    @Override
    public final Object call(Object obj) {
        BaseForumActivity this_ = this.activity;
        ForumStatus forumSt = this.forumStatus;
        List it = (List) obj;
        FollowStatusChecker followStatusChecker = new FollowStatusChecker(this_);
        String forumId = forumSt.getForumId();
        // A user id is passed only when forumStatus reports a logged-in session; otherwise the
        // checker receives null.
        return followStatusChecker.checkFollowStatus(it, forumId, forumSt.isLogin() ? forumSt.getUserId() : null);
    }

    public ForumReactMapper(BaseForumActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }
}
