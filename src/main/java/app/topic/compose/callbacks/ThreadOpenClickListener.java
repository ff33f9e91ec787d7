/*
 * Click listener that opens one topic of a forum in the thread viewer by firing a view intent on
 * the app's own thread URI. It builds a Topic from the stored id and title and packs it into
 * thread parameters together with the forum id. It launches for a result when the parameters carry
 * a nonzero request code. Nothing happens when openInApp is true.
 */
package app.topic.compose.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

public final class ThreadOpenClickListener implements View.OnClickListener {
    public final boolean openInApp;
    public final String topicId;
    public final String topicTitle;
    public final MelvodexForum melvodexForum;
    public final TKSelectForumToComposeTopicActivity activity;

    @Override
    public final void onClick(View view) {
        if (!openInApp) {
            Topic topic = new Topic();
            topic.setId(topicId);
            topic.setTitle(topicTitle);
            // getId is read twice: once as a string for the topic, and once truncated to int for
            // the intent extra and the params.
            topic.setMelvodexForumId(String.valueOf(melvodexForum.getId()));
            Number id = melvodexForum.getId();
            int forumId = id.intValue();
            OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
            new Intent();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
            params.forumId = forumId;
            params.openType = 2;
            intent.putExtra("melvodex_forum_id", forumId);
            params.topic = topic;
            params.isHighlighted = true;
            intent.putExtra("forum_thread_params", params);
            int requestCode = params.requestCode;
            // A zero request code means a plain start with no result expected.
            if (requestCode != 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    public ThreadOpenClickListener(boolean openInApp, String topicId, String topicTitle, MelvodexForum melvodexForum, TKSelectForumToComposeTopicActivity activity) {
        this.openInApp = openInApp;
        this.topicId = topicId;
        this.topicTitle = topicTitle;
        this.melvodexForum = melvodexForum;
        this.activity = activity;
    }
}
