package app.directory.search.ui;

/**
 * Marker interface for search result items.
 */
public interface SearchResultItem {
    /** The next page of a category's forums is wanted; hosts that page nothing ignore it. */
    default void loadMore(app.forum.link.InterestAdapter.CategoryAdapter adapter, String category, int page) {
    }
}
