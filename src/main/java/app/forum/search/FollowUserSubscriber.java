/*
 * Receives the outcome of a follow check started from a person row. It then reloads the search
 * fragment's forum status from the shared cache by id and redraws only that row, so the row
 * reflects the refreshed status. The emitted value itself is not read, and errors and completion
 * are ignored.
 */
package app.forum.search;

import com.melvodex.base.analytics.MelvodexTracker;

import app.util.ForumStatusCache2;
import rx.Subscriber;

public class FollowUserSubscriber extends Subscriber<Boolean> {
    public final PersonItemClickListener listener;
    public final int position;

    public FollowUserSubscriber(PersonItemClickListener listener, int position) {
        super();
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Boolean aBoolean) {
        listener.fragment.forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(listener.fragment.forumStatus.getId());
        listener.fragment.adapter.notifyItemChanged(position);
        // A search result click of type User is logged after each refresh.
        MelvodexTracker.getInstance().logEventWithParam(
                "Forum Search: Search Result Click",
                "Type",
                "User"
        );
    }
}
