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
        // A null or empty result closes the progress dialog that was opened earlier and stops here.
        if (forums == null || forums.size() <= 0) {
            owner.progressDialog.dismiss();
            return;
        }
        MelvodexForum forum = forums.get(0);
        owner.openForum(forum);
    }
}
