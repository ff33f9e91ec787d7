package app.forum.follow;

import app.account.ForumRepository;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/**
 * Handles the forum lookup for the unread action and passes the first result on to be opened.
 */
public class ForumFetchCallback implements ForumRepository.ForumListListener {
    public final TopicActionHandler owner;

    public ForumFetchCallback(TopicActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        // A null or empty result returns without closing the progress dialog that was opened
        // earlier.
        if (forums == null || forums.size() <= 0) {
            return;
        }
        MelvodexForum forum = forums.get(0);
        owner.openForum(forum);
    }
}
