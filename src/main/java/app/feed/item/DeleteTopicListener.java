/*
 * Dialog button handler that dismisses one announcement. It calls markTopicRead with false for the
 * topic, removes the topic from the fragment's announcement list, saves the topic id under the
 * forum id in the announcement DAO, and then refreshes the list.
 */
package app.feed.item;

import android.content.DialogInterface;

import app.forum.tasks.MarkTopicReadCallback;

import com.melvodex.postlib.model.Topic;

public class DeleteTopicListener implements DialogInterface.OnClickListener {

    public final SubforumFragment fragment;
    /**
     * Held as Object, but onClick casts it to Topic, so any other type throws ClassCastException.
     */
    public final Object topic;

    public DeleteTopicListener( SubforumFragment subforumFragment, Object obj) {
        this.fragment = subforumFragment;
        this.topic = obj;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new MarkTopicReadCallback(this.fragment.activity, this.fragment.forumStatus).markTopicRead(((Topic) this.topic).getId(), false);
        this.fragment.announcements.remove(this.topic);
        this.fragment.announcementDao.save(this.fragment.forumStatus.getForumId(), ((Topic) this.topic).getId());
        this.fragment.updateList(true, true);
    }
}
