package app.forum.share;

import app.task.queue.QueuedTask;
import app.task.queue.TaskQueue;

/**
 * The one queue of subforum fetches that a share may wait on: running while a fetch is queued, and
 * cancelled when the forum it was for fails to load, so that a paused queue skips what is left.
 */
public class SubforumTask extends TaskQueue {

    public static final SubforumTask instance = new SubforumTask();

    public static SubforumTask getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return !stopped && !hasNoPending(this);
    }

    public void cancel() {
        pause();
        pendingRunnables.clear();
    }

    @Override
    public void onTaskFinished(QueuedTask task, boolean totalFinished) {
    }
}
