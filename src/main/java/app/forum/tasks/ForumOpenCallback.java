/*
 * Completes a forum-open attempt described by a ForumOpenState. On success it builds an open
 * ForumStatus, stores it in the state and in the process-wide status cache keyed by forum id,
 * notifies the listener, and logs a new session. On failure it only notifies the listener.
 */
package app.forum.tasks;

import app.network.request.SessionLogger;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;

public class ForumOpenCallback implements ForumConfigHandler {
    public final ForumOpenState state;

    public ForumOpenCallback(ForumOpenState state) {
        this.state = state;
    }

    public void onResult(boolean success) {
        if (success) {
            state.forumStatus = ForumStatus.initialForumStatus(state.context, state.forum, "");
            state.forumStatus.setIsOpen(true);
            // Putting the status into the shared map replaces any earlier status cached under the
            // same forum id.
            ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(state.forumStatus.getId(), state.forumStatus);
            // The cache entry is written before the listener runs, so a listener that looks the
            // forum up by id finds the new status.
            state.callback.onForumOpened(state.forumStatus);
            new SessionLogger(state.context, state.forumStatus).logNewSession(false,false,true);

        } else {
            // No failure detail is available here, so the listener receives an empty message.
            state.callback.onForumOpenFailed("");
        }
    }
}
