package app.directory.selectmember;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.task.queue.QueuedTask;
import app.task.queue.TaskQueue;

/**
 * Task queue that reloads the inbox after each task finishes.
 */
public class InboxHandlerTask extends TaskQueue {
    public final MessageInboxFragment fragment;

    public InboxHandlerTask(MessageInboxFragment messageInboxFragment) {
        this.fragment = messageInboxFragment;
    }

    @Override // app.task.queue.TaskQueue
    public void onTaskFinished(QueuedTask task2, boolean totalFinished) {
        // The reload runs on the main thread and is skipped until the adapter exists.
        new Handler(Looper.getMainLooper()) {
            @Override // android.os.Handler
            public void handleMessage(Message message) {
                MessageInboxFragment messageInboxFragment = InboxHandlerTask.this.fragment;
                if (messageInboxFragment.adapter != null) {
                    messageInboxFragment.reloadMessages();
                }
            }
        }.sendEmptyMessage(0);
    }
}
