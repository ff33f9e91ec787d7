package com.syledor.tapatalkpro.activity.forum.feed;

import app.toolbar.BaseToolbarActivity;

/**
 * A forum's photo gallery, opened from a feed's gallery card with "melvodex_forum_id". Its grid
 * (app.feed.gallery.GalleryFeedAdapter and the gallery requests) is not in the build yet.
 */
public class FeedGalleryActivity extends BaseToolbarActivity {
}
