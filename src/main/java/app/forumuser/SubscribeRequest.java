package app.forumuser;

import android.app.Activity;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribes the signed-in user to topics on the forum (subscribe_topic, one call a topic).
 */
public class SubscribeRequest {
    public Activity activity;
    public ForumStatus forumStatus;

    public SubscribeRequest(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** topicState and email are the user's notification choice; the forum call takes the topic alone. */
    public void subscribe(int forumId, String userName, List<String> topicIds, Integer topicState, String email) {
        // One asynchronous subscribe_topic call per id, each with its own engine; an empty list
        // sends nothing.
        for (String topicId : topicIds) {
            ArrayList<Object> args = new ArrayList<>();
            args.add(topicId);
            // The response is ignored, so a failed call is neither reported nor retried.
            new MelvodexEngine(new AbstractEngineListener() {
                @Override
                public void onEngineResponse(EngineResponse response) {
                }
            }, forumStatus, activity, null).callAsyncList("subscribe_topic", args);
        }
    }
}
