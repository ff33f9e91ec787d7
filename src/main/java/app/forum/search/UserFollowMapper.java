/*
 * Flat-maps a user list into the follow status check for the conversation screen's forum.
 */
package app.forum.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.follow.FollowStatusChecker;
import rx.Observable;
import rx.functions.Func1;

public class UserFollowMapper implements Func1<List<UserBean>, Observable<List<UserBean>>> {
    public final ConversationUserFragment presenter;

    public UserFollowMapper(ConversationUserFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<List<UserBean>> call(List<UserBean> userBeans) {
        // The current user id is passed only when logged in; otherwise null is passed.
        return new FollowStatusChecker(presenter.activity).checkFollowStatus(
                userBeans,
                presenter.forumStatus.getForumId(),
                presenter.forumStatus.isLogin() ? presenter.forumStatus.getUserId() : null
        );
    }
}
