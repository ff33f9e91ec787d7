/*
 * Handles a tap on a topic row by opening that topic's thread. The tap proceeds only when the row
 * object is a `Topic` and a forum is set. It clears the topic's new-post flag and refreshes the
 * list. It then builds a new `Topic` holding only the topic id, post id and forum id, and sends it
 * in thread parameters on an implicit VIEW intent. The intent's URI scheme is the app's package
 * name. Any exception along the way is logged and the tap is ignored.
 */
package app.forum.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import app.util.ErrorLogger;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

public final class TopicClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        ProfileTopicAdapter adapter = this.adapter;
        ForumStatus forum = this.forum;
        Activity activity = this.activity;

        try {
            // Null entries and row objects that are not a `Topic` are ignored.
            if (adapter.getItems().get(pos) != null && adapter.getItems().get(pos) instanceof Topic) {
                if (forum != null) {
                    ((Topic) adapter.getItems().get(pos)).setNewPost(false);
                    adapter.notifyDataSetChanged();
                    // Only identifiers are copied into the new `Topic` that travels in the intent,
                    // not the full list item.
                    Topic t = new Topic();
                    t.setId(((Topic) adapter.getItems().get(pos)).getId());
                    t.setPostId(((Topic) adapter.getItems().get(pos)).getPostId());
                    t.setMelvodexForumId(forum.getForumId());
                    int forumId = forum.getId();
                    OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Application app = activity.getApplication();
                    intent.setData(Uri.parse(app.getPackageName() + "://thread/view_topic"));

                    params.forumId = forumId;
                    params.openType = 4;
                    intent.putExtra("melvodex_forum_id", forumId);

                    params.topic = t;
                    intent.putExtra("forum_thread_params", params);
                    // The intent starts for a result only when the parameters carry a nonzero
                    // request code; otherwise it is a plain start.
                    int requestCode = params.requestCode;
                    if (requestCode != 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }

                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }
    }

    public final ProfileTopicAdapter adapter;
    public final ForumStatus forum;
    public final Activity activity;

    public TopicClickListener(ProfileTopicAdapter adapter, ForumStatus forum, Activity activity) {
        this.adapter = adapter;
        this.forum = forum;
        this.activity = activity;
    }
}
