/*
 * Turns one trending page into a position-3 PagedList with no forum, so SearchResultSubscriber
 * matches it to the forum-less search card. It also updates the fragment's paging state:
 * isLoadingTail is cleared, hasMore is true only if the page had topics, and cursor takes the
 * page's timestamp.
 */
package app.directory.search.ui;

import app.forum.cache.AppUtils;
import app.model.PagedList;
import app.topic.feed.TopicFeedItem;

import rx.functions.Func1;

public class SearchResponseMapper implements Func1 {
    public final ItemClickCallback parent;

    public SearchResponseMapper(ItemClickCallback parent) {
        this.parent = parent;
    }

    @Override
    public Object call(Object o) {
        TopicFeedItem topics = (TopicFeedItem) o;
        // Clearing this lets onListScrolled request the next page again.
        parent.fragment.isLoadingTail = false;
        PagedList result = new PagedList();
        result.position = 3;
        // SearchResultSubscriber compares this label with the fragment's keyword, so the result is
        // used only when nextPageToken equals the current keyword.
        result.label = topics.nextPageToken;
        if (AppUtils.isCollectionNotEmpty(topics.topics)) {
            result.getItems().addAll(topics.topics);
        }
        parent.fragment.hasMore = AppUtils.isCollectionNotEmpty(topics.topics);
        parent.fragment.cursor = topics.timestamp;
        return result;
    }
}
