/*
 * Rx error callback for the subforum-search screen that falls back to the forum status cached
 * under activity.forumId. If the cache has no entry, it toasts the error message and closes the
 * screen. Otherwise it stores the status on the activity and its adapter, then queues a background
 * subforum-list task without a progress indicator and resumes the queue.
 */
package app.topic.compose.callbacks;

import app.util.ToastUtils;
import app.util.ForumStatusCache2;
import app.forum.subforum.SubforumActionListener;
import app.forum.subforum.SubforumListTask;
import app.feed.card.FeedListAdapter;
import app.task.queue.TaskQueue;
import app.task.queue.TaskRunner;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.forum.ForumStatus;

import rx.functions.Action1;

public final class ForumStatusLoadAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public ForumStatusLoadAction(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        Throwable error = (Throwable) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(activity.forumId);
        activity.forumStatus = forumStatus;
        // A missing cache entry means there is no status to build on, so the screen is closed
        // instead of continuing with a null status.
        if (forumStatus == null) {
            ToastUtils.showToastSafe(activity, error.getMessage());
            activity.finish();
            return;
        }
        activity.forumStatus = forumStatus;
        // The adapter may not exist yet; when it does, it gets the same status so its cards match
        // the activity.
        FeedListAdapter feedListAdapter = activity.adapter;
        if (feedListAdapter != null) {
            feedListAdapter.forumStatus = forumStatus;
        }
        activity.getApplicationContext();
        new SubforumActionListener();
        ForumStatus currentStatus = activity.forumStatus;
        if (currentStatus != null) {
            // queue a subforum list load for the cached forum
            TaskQueue taskQueue = new SubforumActionListener(true);
            // The task is flagged for background work with no progress display, so the refresh
            // runs without blocking the screen.
            SubforumListTask task = new SubforumListTask(activity, currentStatus, false, true);
            task.title = currentStatus.melvodexForum.getName();
            task.showProgress = false;
            task.background = true;
            TaskRunner runner = new TaskRunner(taskQueue, task);
            // The runner and the task are both registered before resume() is called on the queue.
            taskQueue.pendingRunnables.offer(runner);
            taskQueue.runningTasks.offer(task);
            taskQueue.resume();
        }
    }
}
