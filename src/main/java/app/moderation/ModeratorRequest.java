/*
 * Sends moderator calls through the engine inherited from BaseForumRequest and turns each engine
 * answer into a call on the ModeratorListener given to the constructor. deletePost builds the
 * argument list for the delete call. onEngineResponse reads the answer map, or shows the inherited
 * dialog instead when the answer says the user is not logged in as a moderator.
 */
package app.moderation;

import android.app.Activity;

import app.blog.request.BaseForumRequest;
import app.text.StringHelper;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Requests related to Moderator
 */


public class ModeratorRequest extends BaseForumRequest {
    public interface ModeratorListener {

        void onRejected();

        void onError(String message);
    }

    public ModeratorListener listener;

    public ModeratorRequest(ForumStatus forumStatus, Activity context, ModeratorListener listener) {
        super(context, forumStatus);
        this.listener = listener;
    }

    @Override
    public void onEngineResponse(EngineResponse message) {
        // Assumes the engine answer is a map; any other type fails the cast here.
        HashMap<?, ?> map = (HashMap<?, ?>) message.getResponse();
        MapPrefs prefs = new MapPrefs(map);
        // A missing flag counts as logged in as a moderator, so only an explicit false leads to
        // the dialog.
        boolean mod = prefs.getBooleanOrDefault("is_login_mod", true);
        if (mod) {
            // A missing "result" counts as failure and reports "result_text", or an empty string;
            // a call that failed reports its error message.
            boolean result = prefs.getBooleanOrDefault("result", false);
            if (result) {
                listener.onRejected();
            } else {
                String resultText = message.isSuccess() ? prefs.getString("result_text", "") : message.getErrorMessage();
                listener.onError(resultText);
            }
        } else {
            showDialog();
        }
    }


    public void deletePost(String postId, boolean softDeleted, String reason) {
        // Arguments go in this order: post id, delete mode, reason bytes. A softDeleted of true
        // sends 2 and false sends 1.
        ArrayList args = StringHelper.createSingletonList(postId);
        if (softDeleted) {
            args.add(2);
        } else {
            args.add(1);
        }
        if (!StringUtils.isEmptyString(reason)) {
            // getBytes uses the platform default charset; an empty reason sends an empty byte
            // array, so the list still has three entries.
            args.add(reason.getBytes());
        } else {
            args.add(new byte[0]);
        }
        engine.callAsyncList("m_delete_post", args);
    }
}
