/*
 * Listener for a PmSyncTask's password login: success replaces the task's forumStatus with the
 * returned one, and an error clears loginOk, which run checks before fetching.
 */
package app.task.queue;

import app.account.ForumLoginRequest;

import com.melvodex.base.forum.ForumStatus;

public class PasswordLoginCallback implements ForumLoginRequest.ForumLoginListener {
    public final PmSyncTask task;

    public PasswordLoginCallback(PmSyncTask task) {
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
