/*
 * Login callback that stores the returned ForumStatus on the fragment and then retries replying to
 * the topic; the success flag and error fields are not checked.
 */
package app.notice.award;

import com.melvodex.base.forum.ForumStatus;

import app.login.connect.ForumLoginManager;

public class ForumRefreshCallback implements ForumLoginManager.LoginCallback {
    public final ThreadFragment presenter;

    public ForumRefreshCallback(ThreadFragment threadFragment) {
        this.presenter = threadFragment;
    }

    @Override
    public void onResult( boolean success, ForumStatus forumStatus, String errorMessage, String errorCode, boolean retryHttps) {
        this.presenter.forumStatus = forumStatus;
        this.presenter.replyToTopic();
    }
}
