/*
 * Applies the answer to an approve request sent by MemberListFragment.followUser. With a moderator
 * login and a true result, the user is marked approved with identity "normal" and the list
 * redrawn. A true loginMod with a false result changes nothing.
 */
package app.forum.members;

import androidx.transition.ViewGroupUtilsApi14;

import app.forumuser.ForumUserRepository;

import com.melvodex.base.model.UserBean;

import rx.functions.Action1;

/**
 * An Action For the approve user request result
 */
public class FollowResultAction implements Action1<ForumUserRepository.ResultHolder> {

    public final UserBean user;
    public final MemberListFragment fragment;
    public final boolean follow;

    public FollowResultAction(MemberListFragment fragment, UserBean user, boolean follow) {
        this.fragment = fragment;
        this.user = user;
        this.follow = follow;
    }

    @Override
    public void call(ForumUserRepository.ResultHolder holder) {
        if (holder.loginMod) {
            if (holder.result) {
                user.setApproved(true);
                user.setUserIdentity("normal");
                fragment.adapter.notifyDataSetChanged();
            }
        } else {
            // Without a moderator login, the dialog's FollowRetryCallback saves the forum cookies
            // and sends the same request again.
            ViewGroupUtilsApi14.createModeratorLoginDialog(fragment.activity, fragment.forumStatus, fragment.new FollowRetryCallback(user, follow))
                    .show();
        }
    }
}
