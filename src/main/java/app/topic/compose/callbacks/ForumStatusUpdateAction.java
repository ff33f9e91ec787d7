/*
 * Rx success callback that receives a loaded forum status, stores it on the search screen and its
 * adapter, and, if it is non-null, queues a background subforum-list task named after the forum
 * and resumes the queue.
 */
package app.topic.compose.callbacks;

import app.forum.subforum.SubforumActionListener;
import app.forum.subforum.SubforumListTask;
import app.feed.card.FeedListAdapter;
import app.task.queue.TaskQueue;
import app.task.queue.TaskRunner;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.forum.ForumStatus;

import rx.functions.Action1;

public final class ForumStatusUpdateAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public ForumStatusUpdateAction(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        ForumStatus forumStatus = (ForumStatus) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        // The value is stored even when it is null, so a null emission replaces any earlier status
        // on the activity and adapter.
        activity.forumStatus = forumStatus;
        FeedListAdapter feedListAdapter = activity.adapter;
        if (feedListAdapter != null) {
            feedListAdapter.forumStatus = forumStatus;
        }
        activity.getApplicationContext();
        new SubforumActionListener();
        // A null status gets no task, because the task needs the forum to build its title and its
        // request.
        if (forumStatus != null) {
            // queue a subforum list load for the loaded forum
            TaskQueue taskQueue = new SubforumActionListener(true);
            SubforumListTask task = new SubforumListTask(activity, forumStatus, false, true);
            task.title = forumStatus.melvodexForum.getName();
            task.showProgress = false;
            task.background = true;
            TaskRunner runner = new TaskRunner(taskQueue, task);
            taskQueue.pendingRunnables.offer(runner);
            taskQueue.runningTasks.offer(task);
            taskQueue.resume();
        }
    }
}
