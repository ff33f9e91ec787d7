/*
 * Confirms an unfollow from a dialog. It updates the fragment's user optimistically (not
 * following, one fewer follower) and redraws the header row. It then sends the unfollow request on
 * the IO scheduler and hands the result, on the main thread, to FollowSubscriber, which reverts
 * the change if the result reports failure.
 */
package app.account.password2;

import android.content.DialogInterface;

import app.follow.FollowRepository;
import app.forum.cache.AppUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnfollowClickListener implements DialogInterface.OnClickListener {
	public final ProfileFragment fragment;
	public UnfollowClickListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no user loaded, neither the display nor the server state is touched.
        if (fragment.user == null) return;
        fragment.user.setIsFollowing(false);
        // Example: 10 followers shows 9 at once, before the server answers.
        fragment.user.setFollowerCount(fragment.user.getFollowerCount() -1);
        fragment.adapter.user = fragment.user;
        fragment.adapter.notifyItemChanged(0);
        FollowRepository repo = new FollowRepository(fragment.activity, fragment.forumStatus.melvodexForum);
        repo.unfollowUser(fragment.user.getFuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.activity.bindLifecycle())
                .subscribe(new FollowSubscriber(fragment));
        // The follow-change action is posted right away, before the request's result arrives.
        AppUtils.postAction("com.syledor.tapatalkpro.activity|update_follow_user");
    }
}
