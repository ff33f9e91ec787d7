/*
 * Hosts a single ThreadFragment filling the content area and forwards the editor's successful
 * reply or edit results to it.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.content.Intent;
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
        // The fragment is added only on first creation; after a restore the fragment manager has
        // recreated it, so it is looked up by its container instead of adding a second one.
        if (savedInstanceState == null) {
            threadFragment = new ThreadFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, threadFragment).commitNow();
        } else {
            threadFragment = (ThreadFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /** A reply (2003) or an edit (2004) sent from the editor shows in the thread. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 2003 || requestCode == 2004) && threadFragment != null) {
            // Passes true for a reply and false for an edit.
            threadFragment.onPostSent(requestCode == 2003);
        }
    }
}
