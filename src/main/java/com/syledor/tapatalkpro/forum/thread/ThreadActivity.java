package com.syledor.tapatalkpro.forum.thread;

import app.toolbar.BaseForumActivity;

/**
 * The screen of one thread. BaseForumActivity reads its "forum_thread_params" extra.
 */
public class ThreadActivity extends BaseForumActivity {
}
