/*
 * Handles the forum status fetch for AllSubforumListActivity. A successful status is cached in the
 * shared ForumStatusCache2 map by its id and stored on the activity, then used to start loading
 * that forum's subforums.
 */
package app.settings.notify2;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.melvodex.base.forum.ForumStatus;

import app.util.ForumApiCall;
import app.util.ForumStatusCache2;

import java.util.ArrayList;

public class ForumStatusCallback implements ForumApiCall.ForumStatusListener {
    public final AllSubforumListActivity activity;

    public ForumStatusCallback(AllSubforumListActivity allSubforumListActivity) {
        this.activity = allSubforumListActivity;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(forumStatus.getId(), forumStatus);
        AllSubforumListActivity allSubforumListActivity = this.activity;
        // This must come before the load below, which reads the status back from this activity
        // field.
        allSubforumListActivity.forumStatus = forumStatus;
        if (allSubforumListActivity.subscribeMode) {
            ArrayList<String> arrayList = new ArrayList<>();
            this.activity.getApplicationContext();
            this.activity.forumStatus.getForumId();
        }
        AllSubforumListActivity allSubforumListActivity2 = this.activity;
        allSubforumListActivity2.subforumLoader.load(allSubforumListActivity2.forum, allSubforumListActivity2.forumStatus, false);
    }

    @Override
    public void onError(int code, String message) {
    }
}
