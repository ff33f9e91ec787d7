package app.feed.card;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * The feed's first step on a refresh: the header items (a spacer and the favourite forums group)
 * replace the cards, then the first page of the feed is loaded below them.
 */
public class FeedListUpdateAction implements Action1<Object> {
    public final FeedFragment fragment;

    public FeedListUpdateAction(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object headerItems) {
        FeedCardAdapter adapter = fragment.adapter;
        // Old cards go first, so the header items start the list.
        adapter.clearCards();
        // headerItems must be an ArrayList, or the cast throws.
        adapter.getItems().addAll((ArrayList) headerItems);
        adapter.notifyDataSetChanged();
        fragment.loadMore();
    }
}
