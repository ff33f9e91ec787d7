package app.forum.follow;

import app.account.ForumRepository;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/**
 * Handles the forum lookup made when sharing a feed topic and passes the first result on to be
 * opened.
 */
public class ForumSelectCallback implements ForumRepository.ForumListListener {
    public final TopicActionHandler owner;

    public ForumSelectCallback(TopicActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        // An empty or null result stops here, so a progress dialog that is already showing stays
        // open.
        if (forums == null || forums.size() <= 0) {
            return;
        }
        MelvodexForum forum = forums.get(0);
        owner.openForum(forum);
    }
}
