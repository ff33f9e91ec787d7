/*
 * Handles the reply button. A logged-in user, or a guest where guest replies are enabled and the
 * topic accepts replies, gets the reply screen if the thread is openable; anyone else is sent to
 * login with a callback that refreshes the fragment.
 */
package app.notice.award;

import android.view.View;

import app.login.connect.ForumLoginManager;

public final class ReplyClickListener implements View.OnClickListener {
    public final ThreadFragment presenter;

    public ReplyClickListener(ThreadFragment presenter){
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        if (presenter.forumStatus.isLogin() ||
                (presenter.forumStatus.isEnableGuestReplyPost()
                        && presenter.topic.isCanReply())) {
            // When replying is allowed but the thread is not openable, the click does nothing and
            // no login starts.
            if (presenter.isThreadOpenable())
                presenter.replyToTopic();
            return;
        }
        ForumLoginManager loginManager = new ForumLoginManager(presenter.activity);
        loginManager.login(presenter.forumStatus, new ForumRefreshCallback(presenter));
    }
}
