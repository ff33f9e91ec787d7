/*
 * Login callback that stores the returned ForumStatus on the fragment and opens ThreadPollActivity
 * for the fragment's topic under that forum's id. It calls getId on the status without checking
 * the success flag, so every result must carry a non-null status.
 */
package app.notice.award;

import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.melvodex.base.forum.ForumStatus;

import app.login.connect.ForumLoginManager;

public class ThreadOpenCallback implements ForumLoginManager.LoginCallback {
    public final ThreadFragment presenter;

    public ThreadOpenCallback(ThreadFragment threadFragment) {
        this.presenter = threadFragment;
    }
    @Override
    public void onResult( boolean success, ForumStatus forumStatus, String errorMessage, String errorCode, boolean retryHttps) {
        this.presenter.forumStatus = forumStatus;
        ThreadPollActivity.start(this.presenter.activity, forumStatus.getId(), this.presenter.topic);
    }
}
