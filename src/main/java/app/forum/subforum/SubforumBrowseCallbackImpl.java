package app.forum.subforum;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

/**
 * Implements StickyHeaderHandler; the subforum data passed in is not kept.
 */
public class SubforumBrowseCallbackImpl implements StickyHeaderHandler {

    public SubforumBrowseCallbackImpl(SubforumExpandableAdapter.SubforumData data) {
    }
}
