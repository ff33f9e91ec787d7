/*
 * Asks the engine for a topic and, when the answer holds one, opens CreateTopicActivity to reply
 * to it; a refusal or failed call is shown as a toast. The answer is handled only while the
 * activity given to the constructor is still alive. The listener must be set to a
 * CreateTopicCallback first, because every path that reaches a result casts it and uses its
 * owner's activity and progress dialog. The action field must also be set before the answer
 * arrives, or announcements are not marked.
 */
package app.moderation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.transition.ViewGroupUtilsApi14;

import app.forum.follow.CreateTopicCallback;
import app.network.request.EngineListener;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Deprecated
public class TopicCreateRequest implements EngineListener {
    /**
     * Holds the retryable flag that setRetryable stores and isRetryable returns.
     */
    public boolean cancelled;
    public TopicCreateListener listener;
    public ForumStatus forumStatus;
    public MelvodexEngine engine;
    public String action;
    /**
     * Held weakly so that a pending call does not keep a closed activity alive.
     */
    public WeakReference<Activity> activityRef;

    public interface TopicCreateListener {

    }


    public TopicCreateRequest(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        activityRef = new WeakReference<>(activity);
        // The engine reports back to onEngineResponse on this object.
        engine = new MelvodexEngine(this, this.forumStatus, activity, null);
    }


    @Override
    public void setRetryable(boolean retryable) {
        this.cancelled = retryable;
    }

    @Override
    public void onEngineResponse(EngineResponse message) {
        // A collected activity drops the answer, and the progress dialog is left alone.
        if (activityRef.get() == null)
            return;
        Context context = activityRef.get();
        if (message.isSuccess() && message.getResponse() != null) {
            HashMap<?, ?> map = (HashMap<?, ?>) message.getResponse();
            MapPrefs prefs = new MapPrefs(map);
            // A missing result counts as success.
            boolean result = prefs.getBooleanOrDefault("result", true);
            if (result) {
                Topic topic = ViewGroupUtilsApi14.parseTopic(map, context);
                // Only the "get_announcement" action marks the parsed topic as an announcement.
                if ("get_announcement".equals(action)) {
                    topic.setAnn(true);
                }
                CreateTopicCallback callback = (CreateTopicCallback) listener;
                callback.owner.progressDialog.dismiss();
                Intent intent = new Intent(callback.owner.activity, CreateTopicActivity.class);
                // The editor opens in reply mode with no countdown, and uploads allowed only as
                // the loaded topic says.
                intent.putExtra("modifytype", CreateTopicActivity.MODIFY_TYPE_REPLY);
                // The reply targets the owner's topic and forum ids, while upload rights come from
                // the topic just parsed.
                intent.putExtra("topicid", callback.owner.topic.getId());
                intent.putExtra("melvodex_forum_id", callback.forum.getId());
                intent.putExtra("subforum_id", callback.owner.topic.getForumId());
                intent.putExtra("countdown", 0);
                intent.putExtra("canUpload", topic.isCanUpload());
                CreateTopicActivity.launch(callback.owner.activity, intent, callback.forum, 0);
            } else {
                // With no result_text the toast is skipped, but the dialog is still dismissed
                // below.
                if (map.get("result_text") != null) {
                    String showText = "";
                    // Bytes are decoded with the platform default charset; a value of any other
                    // type leaves the toast text empty.
                    if (map.get("result_text") instanceof byte[]) {
                        showText = new String((byte[]) map.get("result_text"));
                    }
                    if (map.get("result_text") instanceof String) {
                        showText = (String) map.get("result_text");
                    }
                    message.getResultReason();
                    CreateTopicCallback callback = (CreateTopicCallback) listener;
                    Toast.makeText(callback.owner.activity, showText, Toast.LENGTH_SHORT).show();
                }
                ((CreateTopicCallback) listener).owner.progressDialog.dismiss();
            }
        } else {
            // With an empty error message there is neither a toast nor a dialog dismiss.
            if (!StringUtils.isEmptyString(message.getErrorMessage())) {
                message.getResultReason();
                String errorMessage = message.getErrorMessage();
                CreateTopicCallback callback = (CreateTopicCallback) listener;
                Toast.makeText(callback.owner.activity, errorMessage, Toast.LENGTH_SHORT).show();
                callback.owner.progressDialog.dismiss();
            }
        }
    }

    @Override
    public boolean isRetryable() {
        return cancelled;
    }

    /** Whether the response may be kept in the cache; the unread request is not. */
    public boolean cacheable;
}
