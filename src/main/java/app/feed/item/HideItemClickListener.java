package app.feed.item;

import android.content.DialogInterface;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.postlib.model.Topic;

/**
 * Hides an announcement or sticky topic from the forum's feed: it leaves the list and stays
 * hidden for this forum.
 */
public class HideItemClickListener implements DialogInterface.OnClickListener {
    public final SubforumFragment fragment;
    public final Object item;

    public HideItemClickListener(SubforumFragment fragment, Object item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TkForumDaoCore.getAnnDao().save(fragment.forumStatus.getForumId(), ((Topic) item).getId());
        fragment.announcements.remove(item);
        fragment.adapter.onSelected(item);
    }
}
