/*
 * Runs keyword searches over cached subforums on a task queue. At construction it keeps a context
 * and a snapshot of all cached forums. A SubforumSearchTask fetches one forum's subforums matching
 * a keyword. When the queue reports that task finished, SearchCallback passes the forum and the
 * results to ForumHelper.sendGetForum.
 */
package app.forum.newtopic.prefix;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.task.queue.QueuedTask;
import app.task.queue.TaskQueue;

public class SubforumLoader {
  public SearchCallback searchCallback;
  public Context context;
  public ArrayList<MelvodexForum> forums;

  public SubforumLoader(Context context) {
    Context applicationContext = context.getApplicationContext();
    // Prefers the application context and falls back to the given one when that is null.
    this.context = applicationContext == null ? context : applicationContext;
    this.searchCallback = new SearchCallback();
    this.forums = ForumCache.InstanceHolder.INSTANCE.getAllForums(this.context);
  }

  public class SubforumSearchTask extends QueuedTask {
    public String keyword;
    public MelvodexForum forum;
    public ArrayList<Subforum> subforums;

    public SubforumSearchTask(String keyword, MelvodexForum forum) {
      this.keyword = keyword;
      this.forum = forum;
    }

    @Override
    public void run() {
      // The forum id is passed to the subforum store as a string.
      subforums = TkForumDaoCore.getSubforumDao().fetchDataWithKeywordNotSubonly(String.valueOf(forum.getId()), keyword);
    }
  }

  public class SearchCallback extends TaskQueue {

    @Override
    public void onTaskFinished(QueuedTask task, boolean success) {
      // Results are forwarded whatever the success flag, so subforums is still null when run did
      // not finish.
      if (task instanceof SubforumSearchTask) {
        SubforumSearchTask searchTask = (SubforumSearchTask) task;
        ForumHelper.sendGetForum(searchTask.forum, searchTask.subforums);
      }
    }
  }
}
