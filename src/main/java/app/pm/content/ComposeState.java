/*
 * Holds a compose screen's shared state: a weak reference to its activity, a fresh MessageSession,
 * and the message box type, which starts as Inbox.
 */
package app.pm.content;

import android.app.Activity;

import app.task.queue.MessageSession;

import com.syledor.tapatalkpro.forum.pm.MessageTask;

import java.lang.ref.WeakReference;

public class ComposeState
{
    public WeakReference<Activity> activityRef;
    public MessageSession session;
    public MessageTask.BoxType boxType;

    public ComposeState(Activity activity)
    {
        activityRef = new WeakReference<>(activity);
        session = new MessageSession();
        boxType = MessageTask.BoxType.Inbox;
    }
}
