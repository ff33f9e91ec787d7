/*
 * Turns get_user_topic and get_user_reply_post answers from its MelvodexEngine into TopicSection
 * objects for a TopicsListener. The engine is created in the constructor with this object as its
 * listener, and requests go out through the engine field. Both methods are handled the same way;
 * answers to any other method are ignored.
 */
package app.forum.tasks;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import app.network.request.EngineListener;
import app.post.data.TopicSection;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

public class UserTopicLoader implements EngineListener {

    public Context context;
    public ForumStatus forumStatus;
    public MelvodexEngine engine;
    public BaseListener listener;

    public UserTopicLoader(Context context, ForumStatus forumStatus) {
        this.context = context.getApplicationContext() != null ?
                context.getApplicationContext() : context;
        this.forumStatus = forumStatus;

        engine = new MelvodexEngine(this, this.forumStatus, this.context, null);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        String method = engineResponse.getMethod();
        if (method.equals("get_user_topic")) {
            ArrayList<Topic> result = new ArrayList<>();
            TopicSection section = new TopicSection();
            // hasMore mirrors the call's success flag, so a failed call reports no more pages.
            section.hasMore = engineResponse.isSuccess();

            // A non-array answer leaves the list empty. Each array element must be a HashMap, or
            // the cast throws, and nothing here catches it.
            if (engineResponse.getResponse(true) instanceof Object[]) {
                Object[] userTopicObj = (Object[]) engineResponse.getResponse(true);
                for (int j = 0; j < userTopicObj.length; j++) {
                    HashMap<String, Object> topicMap = (HashMap<String, Object>) userTopicObj[j];
                    result.add(ViewGroupUtilsApi14.parseTopic(topicMap, context));
                }
            }
            // Topics go into pinnedTopics. The listener must be set and must implement
            // TopicsListener, or this call fails.
            section.pinnedTopics = result;
            ((TopicsListener) listener).onTopicsLoaded(section);
        } else if (method.equals("get_user_reply_post")) {
            ArrayList<Topic> result = new ArrayList<>();
            TopicSection section = new TopicSection();
            // Same steps as get_user_topic: an array of maps becomes Topic objects in
            // pinnedTopics, with hasMore taken from the success flag.
            section.hasMore = engineResponse.isSuccess();
            if (engineResponse.getResponse(true) instanceof Object[]) {
                Object[] userTopicObj = (Object[]) engineResponse.getResponse(true);
                for (int j = 0; j < userTopicObj.length; j++) {
                    HashMap<String, Object> topicMap = (HashMap<String, Object>) userTopicObj[j];
                    result.add(ViewGroupUtilsApi14.parseTopic(topicMap, context));
                }
            }
            section.pinnedTopics = result;
            ((TopicsListener) listener).onTopicsLoaded(section);
        }
    }

    @Override
    public void setRetryable(boolean retry) {

    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    /**
     * Marker type for the listener field; onEngineResponse casts the field to TopicsListener.
     */
    public interface BaseListener {}

    public interface TopicsListener extends BaseListener {
        void onTopicsLoaded(TopicSection section);
    }
}
