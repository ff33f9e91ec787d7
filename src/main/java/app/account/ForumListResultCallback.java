package app.account;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/**
 * Passes the first loaded forum, or null, to the profile screen.
 */
public class ForumListResultCallback implements ForumRepository.ForumListListener {
    /**
     * The profile screen's forum callback.
     */
    public final ForumRepository.ForumResultMarker listener;

    public ForumListResultCallback(ForumRepository repository, ForumRepository.ForumResultMarker listener) {
        this.listener = listener;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        // Only the first forum is passed; an empty or null list gives null.
        if (forums != null && forums.size() > 0) {
            this.listener.onForumResult(forums.get(0));
        } else {
            this.listener.onForumResult(null);
        }
    }
}
