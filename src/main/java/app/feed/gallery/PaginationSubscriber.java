/*
 * Subscriber for one pagination request: each result removes the adapter's loading row, is handed
 * to the fragment when non-null, and then refreshes the empty view.
 */
package app.feed.gallery;

import app.post.data.TypedValue2;

import rx.Subscriber;

public class PaginationSubscriber extends Subscriber {
    public final ForumFeedFragment fragment;

    public PaginationSubscriber(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        // Clearing the flag on completion or error lets the scroll listener start the next page.
        fragment.isLoadingCards = false;
    }

    @Override
    public void onError(Throwable e) {
        fragment.feedAdapter.removeMelvodexLoading();
        fragment.isLoadingCards = false;
    }

    @Override
    public void onNext(Object obj) {
        TypedValue2 itemData = (TypedValue2) obj;
        fragment.feedAdapter.removeMelvodexLoading();
        if (itemData != null) {
            fragment.handleFeedResult(itemData);
        }
        ForumFeedFragment.updateEmptyView(fragment);
    }
}
