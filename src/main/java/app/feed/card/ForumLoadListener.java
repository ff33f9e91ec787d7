/*
 * Receives a forum list from ForumRepository and opens the FeedCardMenu's topic in the first
 * forum; a null or empty list opens nothing.
 */
package app.feed.card;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.account.ForumRepository;

public class ForumLoadListener implements ForumRepository.ForumListListener {

    public final FeedCardMenu task;

    public ForumLoadListener(FeedCardMenu task) {
        this.task = task;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> list) {
        if (list != null && list.size() > 0) {
            MelvodexForum forum = list.get(0);
            task.openTopicInForum(forum);
        }
    }
}
