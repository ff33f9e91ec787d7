/*
 * Sends a mark_topic_read call for one topic through its own engine and, when asked, shows a
 * confirmation toast on success. The busy flag holds the engine's retry state: markTopicRead
 * resets it to false and the engine may change it through setRetryable.
 */
package app.forum.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;

import java.util.ArrayList;

import app.network.request.EngineListener;
import app.forum.follow.ForumHelper;
import app.text.StringHelper;

public class MarkTopicReadCallback implements EngineListener {
    public MelvodexEngine engine;
    public ForumStatus forumStatus;
    public Activity activity;
    public boolean showResult = true;
    public boolean busy;

    /**
     * Initialize the internal engine
     *
     * @param forumStatus ForumStatus of the page to be sent to the engine
     */
    public MarkTopicReadCallback(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.engine = new MelvodexEngine(this, this.forumStatus, activity, null);
    }

    @Override public void setRetryable(boolean isRetryable) {
        this.busy = isRetryable;
    }

    @Override public void onEngineResponse(EngineResponse response) {
        // The response is dereferenced directly, so a null response throws; failed responses
        // produce no message.
        if (response.isSuccess()) {
            if (showResult) {
                StringHelper.showToastFromResource(activity, R.string.mark_read_topic_message, activity, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * @param tapticId the topic id to mark read
     * @param show Boolean to show toast or not
     */
    public void markTopicRead(String tapticId, boolean show) {
        // showResult is read when the async response arrives. A second call made before the first
        // response therefore decides whether the first one toasts.
        this.showResult = show;
        this.busy = false;
        ArrayList params = new ArrayList();
        // The single ID is wrapped in an array because the call takes a list of topic IDs as its
        // one parameter.
        String[] topicIds = {tapticId};
        params.add(topicIds);
        engine.callAsyncList("mark_topic_read", params);
        // The moderate_update event is posted right after the call is queued, before any response.
        ForumHelper.sendTopicEvent("com.syledor.tapatalkpro.activity|moderate_update",
            tapticId);
    }

    @Override public boolean isRetryable() {
        return this.busy;
    }

}
