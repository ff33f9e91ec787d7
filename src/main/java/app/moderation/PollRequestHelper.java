/*
 * Sends a poll vote for a topic on a new engine whose answer goes to a PollVoteCallback, which
 * carries this helper, the chosen options and the caller's callback.
 */
package app.moderation;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

public class PollRequestHelper {
    public Context context;
    public ForumStatus forumStatus;

    public PollRequestHelper(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        // Only the application context is kept, so the helper holds no activity.
        this.context = context.getApplicationContext();
    }

    /** Sends a vote (vote_poll: the topic id, the picked options' places from 0); PollVoteCallback answers the callback. */
    public void vote(String topicId, java.util.ArrayList<Object> options, PollCallback callback) {
        java.util.ArrayList<Object> params = new java.util.ArrayList<>();
        params.add(topicId);
        params.add(options);
        new com.melvodex.base.network.engine.MelvodexEngine(new PollVoteCallback(this, options, callback), forumStatus, context, null)
                .callAsyncList("vote_poll", params);
    }

    /**
     * Has no methods; PollVoteCallback casts it to ThreadPollActivity.VoteCallback, so a vote
     * needs that type or null.
     */
    public interface PollCallback {

    }
}
