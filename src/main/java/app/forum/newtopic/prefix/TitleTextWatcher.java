/*
 * Runs on each edit of the search text. It shows the result list, scrolls it to the top and
 * records the text on the activity. In subforum-search mode it also pauses the shared task queue,
 * enqueues one search task per forum with the new keyword and resumes the queue. Outside that mode
 * no search is started.
 */
package app.forum.newtopic.prefix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.task.queue.TaskQueue;
import app.task.queue.TaskRunner;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

public class TitleTextWatcher implements TextWatcher {

    public final CreateTopicActivity activity;

    public TitleTextWatcher(final CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The queue is paused before anything else changes and is resumed only once a task for the
        // new keyword has been offered.
        if (activity.isSubforumSearch) {
            if (activity.subforumSearchHelper.searchCallback != null) {
                activity.subforumSearchHelper.searchCallback.pause();
            }
        }
        activity.resultList.setVisibility(View.VISIBLE);
        activity.resultList.scrollToPosition(0);
        activity.searchText = s.toString();
        if (activity.isSubforumSearch) {
            SubforumLoader helper = activity.subforumSearchHelper;
            // With an empty forum list no task is queued and resume is never called, so the paused
            // queue stays paused.
            String keyword = activity.searchText;
            // Queue one search task per forum and start the queue
            for (MelvodexForum forum : helper.forums) {
                try {
                    SubforumLoader.SubforumSearchTask task = helper.new SubforumSearchTask(keyword, forum);
                    TaskQueue queue = helper.searchCallback;
                    TaskRunner runner = new TaskRunner(queue, task);
                    // The runner goes to the pending queue and the task to the running queue, and
                    // both offers happen before resume.
                    queue.pendingRunnables.offer(runner);
                    queue.runningTasks.offer(task);
                    helper.searchCallback.resume();
                } catch (Exception e) {
                    // A failure building or queueing one forum's task is printed and skipped, so
                    // the remaining forums are still searched.
                    e.printStackTrace();
                }
            }
        } else {
            ForumStatus forumStatus = activity.forumStatus;
        }
    }
}
