/*
 * Adapts a forum-list result to a single-forum listener. The host callback given at construction
 * receives the list's first forum, or null when the list is null or empty. Later forums are
 * dropped. When the callback is null, nothing is called.
 */
package app.forum.nav;

import app.account.ForumListLoader;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public class FirstForumCallback implements ForumListLoader.ForumsListener {
    public final ForumLoader.ForumListener listener;

    public FirstForumCallback(ForumLoader forumLoader, ForumLoader.ForumListener hostCallback) {
        this.listener = hostCallback;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        if (forums != null && forums.size() > 0) {
            MelvodexForum melvodexForum = forums.get(0);
            if (this.listener != null) {
                this.listener.onForumLoaded(melvodexForum);
            }
        } else if (this.listener != null) {
            this.listener.onForumLoaded(null);
        }
    }
}
