/*
 * Task queue callback that acts only when a SubforumListTask finishes, forwarding its outcome
 * through ForumHelper. A mark action reports the forum's last success flag and error message. A
 * load action posts the fetched subforums as either a category list or a forum listing. Other task
 * types are ignored.
 */
package app.forum.subforum;

import app.forum.follow.ForumHelper;
import app.task.queue.QueuedTask;
import app.task.queue.TaskQueue;

import com.melvodex.base.forum.ForumStatus;

public class SubforumActionListener extends TaskQueue {

    /**
     * Defaults to true, so the no-argument constructor builds a mark-action listener; the fragment
     * passes false when it queues a category load.
     */
    public boolean isMarkAction = true;
    public SubforumActionListener() {
    }

    public SubforumActionListener(boolean isMark) {
        this.isMarkAction = isMark;
    }

    @Override
    public void onTaskFinished(QueuedTask task, boolean successful) {
        if (task instanceof SubforumListTask) {
            if (isMarkAction) {
                SubforumListTask subforumListTask = (SubforumListTask) task;
                ForumStatus forumStatus = subforumListTask.forumStatus;
                if (forumStatus != null)
                    ForumHelper.sendForumInThreadResult(
                            forumStatus.getId(),
                            subforumListTask.lastSuccess,
                            subforumListTask.errorMessage);
                return;
            }
            SubforumListTask subforumListTask = (SubforumListTask) task;
            // Only non-empty results are sent: categoryOnly picks the category message keyed by
            // forum id, otherwise the forum's full subforum list goes out.
            if (subforumListTask.categoryOnly && subforumListTask.forumStatus != null
                    && subforumListTask.getSubforums().size() > 0)
                ForumHelper.sendCategorySubforum(subforumListTask.getSubforums(),
                        subforumListTask.forumStatus.getForumId(), false);
            else if (subforumListTask.forumStatus != null && subforumListTask.getSubforums().size() > 0)
                ForumHelper.sendGetForum(subforumListTask.forumStatus.melvodexForum, subforumListTask.getSubforums());
        }
    }

}
