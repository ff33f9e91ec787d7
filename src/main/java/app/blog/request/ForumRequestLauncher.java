/*
 * Starts a subforum-list load for a forum. It wraps a SubforumListTask in a TaskRunner, places
 * both on a new SubforumActionListener queue and resumes that queue. The constructors store the
 * application context, falling back to the given one, and create a queue field in default or
 * explicit queue mode.
 */
package app.blog.request;

import android.content.Context;

import app.forum.subforum.SubforumActionListener;
import app.forum.subforum.SubforumListTask;
import app.task.queue.TaskQueue;
import app.task.queue.TaskRunner;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public class ForumRequestLauncher {
    public SubforumActionListener queue;
    public ArrayList<MelvodexForum> forums;
    public Context context;

    public ForumRequestLauncher(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The fallback keeps context non-null when no application context is returned.
        this.context = applicationContext != null ? applicationContext : context;
        this.queue = new SubforumActionListener();
    }

    public ForumRequestLauncher(Context context, boolean queueMode) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        this.queue = new SubforumActionListener(queueMode);
    }

    public void start(Context context, ForumStatus forumStatus, boolean categoryOnly) {
        // start uses the defaults: links are included and queue mode is off.
        startWithOptions(context, forumStatus, categoryOnly, false, false);
    }

    public void startWithOptions(Context context, ForumStatus forumStatus, boolean categoryOnly, boolean excludeLinks, boolean queueMode) {
        // With a null context or forum status nothing is queued and no error is reported.
        if (context != null && forumStatus != null) {
            TaskQueue taskQueue = new SubforumActionListener(queueMode);
            SubforumListTask subforumListTask = new SubforumListTask(context, forumStatus, false, queueMode);
            subforumListTask.forumName = forumStatus.melvodexForum.getName();
            subforumListTask.categoryOnly = categoryOnly;
            subforumListTask.excludeLinks = excludeLinks;
            TaskRunner taskRunner = new TaskRunner(taskQueue, subforumListTask);
            // The runner and the task are both offered before resume, so the queue already holds
            // work when it starts.
            taskQueue.pendingRunnables.offer(taskRunner);
            taskQueue.runningTasks.offer(subforumListTask);
            taskQueue.resume();
        }
    }
}
