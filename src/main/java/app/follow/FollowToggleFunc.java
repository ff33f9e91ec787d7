/*
 * Maps a ForumStatus to whether the current user followed the given user before the toggle, and
 * starts the opposite request: unfollow when already following, follow otherwise. The request runs
 * on the io scheduler, is delivered on the main thread through the owner's transformer, and its
 * outcome goes to a FollowResultSubscriber. call returns without waiting for that request.
 */
package app.follow;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.forum.cache.AppUtils;
import app.base.common.ui.ThemedContext;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class FollowToggleFunc implements Func1 {
    public final UserBean user;
    public final ThemedContext owner;

    public FollowToggleFunc(UserBean userBean, ThemedContext aTkActivity) {
        this.user = userBean;
        this.owner = aTkActivity;
    }

    @Override
    public final Object call(Object obj) {
        UserBean user = this.user;
        ThemedContext tmp = this.owner;
        ForumStatus forumStatus = (ForumStatus) obj;
        // The owner id is converted with AppUtils.toIntOrZero before the relation lookup, together
        // with the forum id and the target user's fuid.
        boolean isFollowing = FollowRelationStore.isForumFollowing2(forumStatus.getId(),
                AppUtils.toIntOrZero(forumStatus.getUserId()), user.getFuid());
        FollowRepository repository = new FollowRepository(tmp, forumStatus.melvodexForum);
        if (isFollowing) {
            repository.unfollowUserBean(user).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(tmp.getTransformer())
                    .subscribe(new FollowResultSubscriber());
        } else {
            repository.followUserBean(user, false).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).compose(tmp.getTransformer())
                    .subscribe(new FollowResultSubscriber());
        }
        // The returned value is the state before the toggle, so the new state is its negation once
        // the request succeeds.
        return isFollowing;
    }
}
