package app.feed.card;

import rx.Subscriber;

/** Redraws the feed once an action on one of its cards (an unfollow) has finished. */
public class RefreshSubscriber extends Subscriber<Object> {
    public final FeedCardAdapter adapter;

    public RefreshSubscriber(FeedCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object result) {
        // Every emitted value redraws the whole list; completion alone redraws nothing.
        adapter.notifyDataSetChanged();
    }
}
