package app.directory.search.ui;

/**
 * Marker interface for search result items.
 */
public interface SearchResultItem {
}
