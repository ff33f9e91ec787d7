/*
 * Rx mapping step that turns an online-users result into an observable of one typed value with
 * type code 16. A failed result becomes a single invalid value with an empty list, carrying the
 * error message in extra and the reason in index. A successful one goes through
 * FollowStatusChecker for this forum and user, and TopicPreviewMapper trims its list.
 */
package app.feed.gallery;

import app.follow.FollowStatusChecker;
import app.forum.tasks.OnlineUsersLoader;
import app.post.data.TypedValue2;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class ForumHomeLoader implements Func1 {
    public final ForumFeedFragment fragment;

    public ForumHomeLoader(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object objResult) {
        OnlineUsersLoader.OnlineUsersResult result = (OnlineUsersLoader.OnlineUsersResult) objResult;
        Observable observable;
        if (!result.success) {
            TypedValue2 typedValue2 = new TypedValue2<>(16, fragment.forumStatus.getId(), new ArrayList());
            typedValue2.valid = false;
            typedValue2.extra = result.errorMessage;
            typedValue2.index = result.reason;
            observable = Observable.just(typedValue2);
        } else {
            // Guests pass a null user id to the follow check.
            String userId = fragment.forumStatus.isLogin() ? fragment.forumStatus.getUserId() : null;
            observable = new FollowStatusChecker(fragment.activity)
                    .checkFollowStatus(result.users, fragment.forumStatus.getForumId(), userId)
                    .map(new TopicPreviewMapper(this));
        }
        return observable;
    }
}
