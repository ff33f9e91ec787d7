/*
 * Login listener for a MessageTask. On success the task's forumStatus becomes the given status; on
 * any error the error details are ignored and isRunning is set to false.
 */
package app.pm.content;

import app.account.ForumLoginRequest;

import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.forum.ForumStatus;

public class ForumStatusRetryListener implements ForumLoginRequest.ForumLoginListener
{
    public final MessageTask task;

    public ForumStatusRetryListener(MessageTask task)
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
