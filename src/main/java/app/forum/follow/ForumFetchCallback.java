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
        // A null or empty result closes the progress dialog that was opened earlier and stops here.
        if (forums == null || forums.size() <= 0) {
            owner.progressDialog.dismiss();
            return;
        }
        MelvodexForum forum = forums.get(0);
        owner.openForum(forum);
    }
}
