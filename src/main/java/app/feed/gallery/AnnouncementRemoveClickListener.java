/*
 * Handles the dialog button that removes an announcement or sticky topic card from the feed. It
 * marks the topic read, takes it out of the adapter's announcement list and stores its id in the
 * announcement DAO under the forum id. It then posts an update event that carries how many
 * announcements remain.
 */
package app.feed.gallery;

import android.app.Activity;
import android.content.DialogInterface;

import app.feed.card.FeedCardAdapter;
import app.forum.cache.AppUtils;
import app.forum.tasks.MarkTopicReadCallback;
import app.util.ExtraBundle;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

public final class AnnouncementRemoveClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final ForumStatus forumStatus;
    public final Topic topic;
    public final FeedCardAdapter callback;

    public AnnouncementRemoveClickListener(Activity activity, ForumStatus forumStatus,
                                           Topic topic, FeedCardAdapter callback) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topic = topic;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MarkTopicReadCallback markTopicReadCallback = new MarkTopicReadCallback(activity, forumStatus);
        markTopicReadCallback.markTopicRead(topic.getId(), false);
        callback.getAnnouncements().remove(topic);
        // FeedMergeFunc reads ids back from this same DAO by forum id, and leaves out saved topics
        // that have no new posts.
        TkForumDaoCore.getAnnDao().save(forumStatus.getForumId(), topic.getId());
        // The size is taken after the removal, so removing the last announcement posts 0.
        int size = callback.getAnnouncements().size();
        ExtraBundle extraBundle = new ExtraBundle("event_name_ann_and_stick_update");
        extraBundle.getExtras().put("no_one_ann_stick_item", Integer.valueOf(size));
        AppUtils.postEvent(extraBundle);
    }
}
