/*
 * Rx subscriber that, for each emitted item, expects a ContentItem and refreshes the whole adapter
 * of the given FollowListFragment. Completion and errors do nothing.
 */
package app.follow.list;

import app.post.model.ContentItem;

import rx.Subscriber;

public class AdapterRefreshSubscriber extends Subscriber {
    public final FollowListFragment fragment;

    public AdapterRefreshSubscriber(FollowListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        ContentItem item = (ContentItem) o;
        fragment.adapter.notifyDataSetChanged();
    }
}
