/*
 * Base for task queues that all run on one process-wide thread pool, created lazily the first time
 * any queue is built. Subclasses get onTaskFinished for each task. pause sets stopped, which makes
 * TaskRunner skip tasks; resume clears it and hands any runnables parked in pendingRunnables to
 * the executor. runningTasks tracks in-flight tasks for hasNoPending.
 */
package app.task.queue;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskQueue {
    public transient boolean stopped;
    public Queue<Runnable> pendingRunnables = new LinkedBlockingQueue<Runnable>();
    public Queue<QueuedTask> runningTasks = new LinkedBlockingQueue<QueuedTask>();
    public Executor executor;
    public final static String logTag = "j";

    public TaskQueue() {
        super();
        // A core size of zero or less is replaced by 2.
        if (ThreadPoolHolder.corePoolSize <= 0) {
            ThreadPoolHolder.corePoolSize = 2;
        }
        if (ThreadPoolHolder.sharedPool == null) {
            // The check is repeated inside the lock so concurrent constructors create one pool.
            synchronized (ThreadPoolHolder.class) {
                if (ThreadPoolHolder.sharedPool == null) {
                    // Extra idle threads time out after 3 seconds. With an unbounded queue the
                    // executor only starts threads up to the core size, so maxPoolSize does not
                    // come into play.
                    ThreadPoolHolder.sharedPool = new ThreadPoolExecutor(ThreadPoolHolder.corePoolSize,
                            ThreadPoolHolder.maxPoolSize, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                            new ThreadPoolHolder.NamedThreadFactory("TKInbox-Thread-Pool-"));
                }
            }
        }
        this.executor = ThreadPoolHolder.sharedPool;
    }

    public void resume() {
        stopped = false;
        Runnable runnable;
        // Parked runnables are submitted in FIFO order until the queue is empty.
        while ((runnable = pendingRunnables.poll()) != null) {
            executor.execute(runnable);
        }
    }

    public abstract void onTaskFinished(QueuedTask task,boolean totalFinished);

    public void pause() {
        synchronized (TaskQueue.class) {
            stopped = true;
        }
    }

    public static boolean hasNoPending(TaskQueue taskQueue) {
        // Counts only runningTasks, not pendingRunnables.
        return taskQueue.runningTasks.size() == 0;
    }

}
