/*
 * Listener for a PmSyncTask's SSO sign-in: success replaces the task's forumStatus, and an error
 * clears loginOk so run stops before fetching.
 */
package app.task.queue;

import app.account.ForumLoginRequest;

import com.melvodex.base.forum.ForumStatus;

public class SsoLoginCallback implements ForumLoginRequest.ForumLoginListener {
    public final PmSyncTask task;

    public SsoLoginCallback(PmSyncTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        task.forumStatus = forumStatus;
    }

    @Override
    public void onError(int errorCode, String errorMsg, String phrase) {
        task.loginOk = false;
    }
}
