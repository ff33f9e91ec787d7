package app.follow.list;

import app.forum.cache.AppUtils;
import app.post.model.ContentItem;
import app.util.ToastUtils;

import rx.Subscriber;

/**
 * The answer to a unfollow sent from the follow list: a refused request shows the server's message,
 * a done one tells the other screens that the followed users changed.
 */
public class UnfollowUserSubscriber extends Subscriber<ContentItem> {
    public final FollowListFragment fragment;

    public UnfollowUserSubscriber(FollowListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(ContentItem item) {
        // visible false marks a refused request; title then carries the server's message.
        if (!item.visible) {
            ToastUtils.showToastSafe(fragment.activity, item.title);
        } else {
            AppUtils.postAction("com.syledor.tapatalkpro.activity|update_follow_user");
        }
    }
}
