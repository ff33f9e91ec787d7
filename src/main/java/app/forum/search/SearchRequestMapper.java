/*
 * Takes an online-users result and starts a follow-status check for those users and the keyword.
 * The current user's id is passed only when logged in, and the result, together with the original
 * users result, goes to ListAssigner.
 */
package app.forum.search;

import app.forum.tasks.OnlineUsersLoader;
import app.follow.FollowStatusChecker;

import rx.functions.Func1;

public class SearchRequestMapper implements Func1 {

    public final PersonSearchFragment account;
    public final String keyword;

    public SearchRequestMapper(PersonSearchFragment account, String keyword) {
        this.account = account;
        this.keyword = keyword;
    }

    @Override
    public Object call(Object o) {
        OnlineUsersLoader.OnlineUsersResult result = (OnlineUsersLoader.OnlineUsersResult) o;
        return new FollowStatusChecker(account.activity).checkFollowStatus(
                result.users,
                keyword,
                account.forumStatus.isLogin() ? account.forumStatus.getUserId() : null
        ).map(new ListAssigner(this, result));
    }
}
