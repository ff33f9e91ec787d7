package com.syledor.tapatalkpro.forum.thread;

import android.os.Bundle;

import app.notice.award.ThreadFragment;
import app.toolbar.BaseForumActivity;

/**
 * The screen of one thread. BaseForumActivity reads its "forum_thread_params" extra; the posts are
 * the ThreadFragment's.
 */
public class ThreadActivity extends BaseForumActivity {
    public ThreadFragment threadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            threadFragment = new ThreadFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, threadFragment).commitNow();
        }
    }
}
