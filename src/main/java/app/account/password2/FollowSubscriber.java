/*
 * Receives the result of the unfollow request that UnfollowClickListener starts, delivered on the
 * main thread. When the returned ContentItem is not visible, it toasts the item's title and
 * reverts the optimistic unfollow: following again, one follower added back, header row redrawn,
 * follow change broadcast. Completion and errors do nothing, so a failed stream leaves the
 * unfollowed state in place.
 */
package app.account.password2;

import app.forum.cache.AppUtils;
import app.post.model.ContentItem;
import app.util.ToastUtils;
import rx.Subscriber;

public class FollowSubscriber extends Subscriber {
    public final ProfileFragment fragment;

    public FollowSubscriber(ProfileFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object obj) {
        ContentItem item = (ContentItem) obj;
        // the request failed: restore the followed state
        if (!item.visible) {
            ToastUtils.showToastSafe(fragment.activity, item.title);
            fragment.user.setIsFollowing(true);
            fragment.user.setFollowerCount(fragment.user.getFollowerCount() + 1);
            fragment.adapter.user = fragment.user;
            // Re-pointing the adapter at the user and notifying position 0 redraws only the
            // profile header row.
            fragment.adapter.notifyItemChanged(0);
            AppUtils.postAction("com.syledor.tapatalkpro.activity|update_follow_user");
        }
    }
}
