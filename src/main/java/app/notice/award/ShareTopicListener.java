/*
 * Shares the current topic when the share button is clicked: it builds the topic's web URL from
 * the fragment's forum status and topic, then hands it to the share helper.
 */
package app.notice.award;

import android.view.View;

import app.forum.nav.ForumUrlBuilder;
import app.util.SubforumUtils;

//Click listener for share btn
public final class ShareTopicListener implements View.OnClickListener {
    public final ThreadFragment presenter;
    public ShareTopicListener(ThreadFragment presenter){
        this.presenter = presenter;
    }
    @Override
    public final void onClick(View view) {
        try {
            String topicId = presenter.topic.getId();
            // The URL is built from the topic's id, title, forum id and announcement flag; the two
            // trailing booleans are passed as false and true.
            String url = new ForumUrlBuilder(presenter.activity, presenter.forumStatus).getTopicUrl(topicId,
                    presenter.topic.getTitle(), presenter.topic.getForumId(), presenter.topic.isAnn(), false, true);
            SubforumUtils.share(presenter.activity, url);
        } catch (Exception e) {
            // sharing failures are ignored
        }
    }
}
