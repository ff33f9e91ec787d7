/*
 * Opens the poll screen for the current topic when the user is logged in to the forum. Otherwise
 * it starts a forum login, with ThreadOpenCallback handling the outcome.
 */
package app.notice.award;

import android.view.View;

import app.toolbar.BaseForumActivity;
import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;

public final class PollClickListener implements View.OnClickListener {
    public final ThreadFragment thread;

    public PollClickListener(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public final void onClick(View view) {
        ThreadFragment threadFragment = this.thread;
        if (threadFragment.forumStatus.isLogin()) {
            ThreadPollActivity.start(threadFragment.activity, threadFragment.forumStatus.getId(), threadFragment.topic);
            return;
        }
        BaseForumActivity baseForumActivity = threadFragment.activity;
        // No poll screen opens on this path; what follows the login is up to ThreadOpenCallback.
        new ForumLoginManager(baseForumActivity).login(threadFragment.forumStatus, new ThreadOpenCallback(threadFragment));
    }
}
