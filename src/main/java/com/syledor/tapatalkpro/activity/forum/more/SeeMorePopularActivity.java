package com.syledor.tapatalkpro.activity.forum.more;

import app.toolbar.BaseToolbarActivity;

/**
 * The full list behind a trending card's "see more" ("type": 2 from the home feed; the forum id,
 * type and CMS url from a forum's feed). Its list, app.seemore.SeeMoreFragment, is not in the
 * build yet, so the screen opens empty.
 */
public class SeeMorePopularActivity extends BaseToolbarActivity {
}
