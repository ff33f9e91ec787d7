/*
 * Applies one page of user-list results to UserListFragment. A page is used only when its
 * nextPageToken equals the fragment's current keyword. In that case the loading flags clear, the
 * topics are appended to the last group, that group is expanded, and the cursor moves to the page
 * timestamp. An empty page sets hasMore to false and appends nothing.
 */
package app.directory.search.ui;

import app.topic.feed.TopicFeedItem;

import rx.Subscriber;

public class UserListSubscriber extends Subscriber {
    public final UserListFragment fragment;

    public UserListSubscriber(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Errors clear both loading flags and the loading row, leaving hasMore and cursor
        // unchanged.
        fragment.isLoadingTail = false;
        fragment.loadingMore = false;
        fragment.adapter.removeLoadingItem();
    }

    @Override
    public void onNext(Object o) {
        TopicFeedItem item = (TopicFeedItem) o;
        if (fragment.keyword.equals(item.nextPageToken)) {
            fragment.isLoadingTail = false;
            fragment.loadingMore = false;
            fragment.adapter.removeLoadingItem();
            fragment.hasMore = app.forum.cache.AppUtils.isCollectionNotEmpty(item.topics);
            if (fragment.hasMore) {
                fragment.adapter.items.get(fragment.adapter.getGroupCount() - 1).getItems().addAll(item.topics);
                fragment.expandableManager.expandGroup(fragment.adapter.getGroupCount() - 1);
                fragment.cursor = item.timestamp;
                fragment.adapter.notifyDataSetChanged();
            }
            fragment.adapter.removeLoadingItem();
        }
    }
}
