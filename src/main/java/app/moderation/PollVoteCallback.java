/*
 * Handles the answer to a vote_poll call. A successful vote tells the poll screen which options
 * were chosen, and every failure hands a message to the caller's vote callback. Nothing happens
 * when no callback was given.
 */
package app.moderation;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.melvodex.base.network.engine.EngineResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PollVoteCallback extends AbstractEngineListener {
    public final PollRequestHelper pollHelper;
    /**
     * The options sent with the vote, passed back to the screen on success.
     */
    public final List pollOptions;
    public final PollRequestHelper.PollCallback callback;

    public PollVoteCallback(PollRequestHelper pollHelper, List pollOptions, PollRequestHelper.PollCallback pollCallback) {
        this.pollHelper = pollHelper;
        this.pollOptions = pollOptions;
        this.callback = pollCallback;
    }

    @Override
    public void onEngineResponse(EngineResponse message) {
        if (callback != null) {
            if (message.isSuccess() && message.getResponse() != null) {
                HashMap<?, ?> map = (HashMap<?, ?>) message.getResponse();
                MapPrefs prefs = new MapPrefs(map);
                // A missing result counts as a successful vote.
                if (prefs.getBooleanOrDefault("result", true)) {
                    message.toString();
                    // The callback must be a ThreadPollActivity.VoteCallback. It holds the screen
                    // only weakly, so a screen that has been collected gets no success call.
                    ThreadPollActivity.VoteCallback voteCallback = (ThreadPollActivity.VoteCallback) callback;
                    WeakReference<ThreadPollActivity> activityRef = voteCallback.activityRef;
                    if (activityRef != null && activityRef.get() != null) {
                        ThreadPollActivity activity = voteCallback.activityRef.get();
                        activity.onVoteSuccess(pollOptions);
                    }
                } else if (StringUtils.isNotEmptyString(prefs.getString("result_text", ""))) {
                    String resultText = prefs.getString("result_text", "");
                    ((ThreadPollActivity.VoteCallback) callback).onVoteFailed(resultText);
                } else {
                    ((ThreadPollActivity.VoteCallback) callback).onVoteFailed("");
                }
            } else {
                // A failed call, or a success with no answer, reports the engine's error message.
                String errorMessage = message.getErrorMessage();
                ((ThreadPollActivity.VoteCallback) callback).onVoteFailed(errorMessage);
            }
        }
    }
}
