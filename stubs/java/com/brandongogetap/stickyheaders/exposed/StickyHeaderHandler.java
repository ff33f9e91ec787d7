package com.brandongogetap.stickyheaders.exposed;

/**
 * Stand-in for the StickyHeaders library's header handler type (refused by the registry): the app
 * implements it and calls nothing on it; StickyLayoutManager finds the headers in the adapter.
 */
public interface StickyHeaderHandler {
}
