/*
 * Sends topic moderation commands through the forum engine and routes the replies back. Each
 * command method builds a fresh ModerationRequest, sets its listener and builds an argument list
 * that starts with the topic id. It then calls the engine asynchronously, and most methods also
 * send a topic event. Replies arrive in onEngineResponse, which passes them to the listener when
 * the moderator-login flag allows and otherwise shows a dialog. Only deleteTopic keeps the
 * listener it is given; the other methods set it to null, so their replies are not forwarded.
 */
package app.blog.request;

import android.app.Activity;

import app.forum.follow.ForumHelper;
import app.text.StringHelper;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class ModerationRequest extends BaseForumRequest {
    public ResponseListener listener;

    public ModerationRequest(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // The cast assumes the reply payload is a HashMap. A missing is_login_mod key counts as
        // true, so the listener receives the response.
        HashMap<String, Object> hashMap = (HashMap) response.getResponse();
        MapPrefs mapPrefs = new MapPrefs(hashMap);
        if (mapPrefs.getBooleanOrDefault("is_login_mod", Boolean.TRUE)) {
            ResponseListener responseListener = this.listener;
            // When the listener is null, as most command methods leave it, a logged-in reply does
            // nothing.
            if (responseListener != null) {
                responseListener.onResponse(response);
            }
            return;
        }
        // Reached only when is_login_mod is present and false.
        showDialog();
    }

    public void setTopicApproved(String topicId, boolean approve, ResponseListener responseListener) {
        // A separate request object is used for each call, so its listener and engine belong to
        // that one command.
        ModerationRequest topicModerator = new ModerationRequest(this.activity, this.forumStatus);
        topicModerator.listener = null;
        ArrayList args = StringHelper.createSingletonList(topicId);
        // Approve sends 1 and unapprove sends 2 after the topic id, e.g. ["42", 1].
        args.add(approve ? 1 : 2);
        topicModerator.engine.callAsyncList("m_approve_topic", args);
        ForumHelper.sendTopicEvent(approve ? "com.syledor.tapatalkpro.activity|moderate_approve" : "com.syledor.tapatalkpro.activity|moderate_unapprove", topicId);
    }

    public void setTopicClosed(String topicId, boolean close, ResponseListener responseListener) {
        ModerationRequest topicModerator = new ModerationRequest(this.activity, this.forumStatus);
        topicModerator.listener = null;
        ArrayList args = StringHelper.createSingletonList(topicId);
        // The values run the other way from approval: closing sends 2 and reopening sends 1.
        args.add(close ? 2 : 1);
        topicModerator.engine.callAsyncList("m_close_topic", args);
        ForumHelper.sendTopicEvent(close ? "com.syledor.tapatalkpro.activity|moderate_lock" : "com.syledor.tapatalkpro.activity|moderate_unlock", topicId);
    }

    public void deleteTopic(String topicId, String reason, int deleteMode, ResponseListener responseListener) {
        ModerationRequest topicModerator = new ModerationRequest(this.activity, this.forumStatus);
        topicModerator.listener = responseListener;
        ArrayList args = StringHelper.createSingletonList(topicId);
        args.add(Integer.valueOf(deleteMode));
        // The reason follows the delete mode as bytes from StringUtils.getBytes2, giving [id,
        // mode, reasonBytes].
        args.add(StringUtils.getBytes2(reason));
        topicModerator.engine.callAsyncList("m_delete_topic", args);
    }

    public void stickTopic(String topicId, ResponseListener responseListener) {
        ModerationRequest topicModerator = new ModerationRequest(this.activity, this.forumStatus);
        topicModerator.listener = null;
        ArrayList args = StringHelper.createSingletonList(topicId);
        // Sticking and unsticking share m_stick_topic and differ only in sending 1 or 2.
        args.add(1);
        topicModerator.engine.callAsyncList("m_stick_topic", args);
        ForumHelper.sendTopicEvent("com.syledor.tapatalkpro.activity|moderate_stick", topicId);
    }

    public void undeleteTopic(String topicId, ResponseListener responseListener) {
        ModerationRequest topicModerator = new ModerationRequest(this.activity, this.forumStatus);
        topicModerator.listener = null;
        ArrayList args = StringHelper.createSingletonList(topicId);
        // An empty byte array fills the second argument.
        args.add("".getBytes());
        topicModerator.engine.callAsyncList("m_undelete_topic", args);
        ForumHelper.sendTopicEvent("com.syledor.tapatalkpro.activity|moderate_undelete", topicId);
    }

    public void unstickTopic(String topicId, ResponseListener responseListener) {
        ModerationRequest topicModerator = new ModerationRequest(this.activity, this.forumStatus);
        topicModerator.listener = null;
        ArrayList args = StringHelper.createSingletonList(topicId);
        args.add(2);
        topicModerator.engine.callAsyncList("m_stick_topic", args);
        ForumHelper.sendTopicEvent("com.syledor.tapatalkpro.activity|moderate_unstick", topicId);
    }

    public interface ResponseListener {
        void onResponse(EngineResponse engineResponse);
    }
}
