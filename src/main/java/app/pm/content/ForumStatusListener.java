/*
 * Login listener for a MessageTask. On success it stores the returned ForumStatus on the task; on
 * an error it only clears the task's running flag and leaves its forum status unchanged.
 */
package app.pm.content;

import app.account.ForumLoginRequest;

import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.forum.ForumStatus;

public class ForumStatusListener implements ForumLoginRequest.ForumLoginListener
{
    public final MessageTask task;

    public ForumStatusListener(MessageTask task)
    {
        this.task = task;
    }

    @Override
    public void onSuccess(ForumStatus status)
    {
        task.forumStatus = status;
    }

    @Override
    public void onError(int errorCode, String errorMessage, String tag)
    {
        task.isRunning = false;
    }
}
