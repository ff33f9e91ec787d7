package app.forum.subforum;

import app.stickyheader.adapter.StickyHeaderHost;

/**
 * Implements StickyHeaderHost and keeps the fragment for the sticky layout.
 */
public class SubforumLayoutListener implements StickyHeaderHost {


    public final SubforumBrowseFragment fragment;

    public SubforumLayoutListener(SubforumBrowseFragment fragment) {
        this.fragment = fragment;
    }
}
