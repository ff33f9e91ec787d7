/*
 * Handles the result of a follow request for a ProfileFragment. When the returned ContentItem is
 * not visible, it marks the fragment's user as not following, lowers the follower count by one and
 * toasts the item's title. It then redraws the header row through the adapter and posts the
 * follow-change action. Completion and errors do nothing.
 */
package app.account.password2;

import android.widget.Toast;

import app.forum.cache.AppUtils;
import app.post.model.ContentItem;
import rx.Subscriber;

public class UnfollowSubscriber extends Subscriber {
    public final ProfileFragment fragment;
    public UnfollowSubscriber(ProfileFragment fragment) {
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
        if (!item.visible) {
            fragment.user.setIsFollowing(false);
            fragment.user.setFollowerCount(fragment.user.getFollowerCount() -1);
            // Concatenating with "" turns a null title into the text "null" instead of passing
            // null.
            Toast.makeText(fragment.activity, "" +
                    item.title, Toast.LENGTH_SHORT).show();
            fragment.adapter.user = fragment.user;
            fragment.adapter.notifyItemChanged(0);
            AppUtils.postAction("com.syledor.tapatalkpro.activity|update_follow_user");
        }
    }
}
