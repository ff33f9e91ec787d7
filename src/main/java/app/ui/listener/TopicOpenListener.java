/*
 * Click handler that opens the topic holding a post. It stops early when running as an instant
 * app, or when the hosting activity implements PostOpenGuard and reports the post as already
 * handled.
 */
package app.ui.listener;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.common.wrappers.InstantApps;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;

public final class TopicOpenListener implements View.OnClickListener {
    public final Activity activity;
    public final String postId;
    public final ForumStatus forumStatus;

    public TopicOpenListener(Activity activity, String postId, ForumStatus forumStatus) {
        super();
        this.activity = activity;
        this.postId = postId;
        this.forumStatus = forumStatus;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        String postId = this.postId;
        ForumStatus forumStatus = this.forumStatus;
        if (InstantApps.isInstantApp(activity)) return;

        if (activity instanceof PostOpenGuard){
            // The id is extracted and every ] character removed before the check; this is the same
            // cleaned id that is set on the topic below.
            boolean alreadyRed = ((PostOpenGuard)activity).isPostHandled(UserAgent.extractPostId(postId).replaceAll("]", ""));
            if (alreadyRed) return;
        }

        Topic topic = new Topic();
        topic.setPostId(UserAgent.extractPostId(postId).replaceAll("]", ""));
        // Passes fixed source labels and the value 4 through to UserAgent.openTopic unchanged.
        UserAgent.openTopic(activity, topic, forumStatus, "account", "feed", 4);
    }
}
