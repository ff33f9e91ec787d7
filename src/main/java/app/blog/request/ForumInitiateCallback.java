/*
 * Handles the HTTP reply of a forum-initiate request. The raw object is wrapped as an ApiResponse
 * and its data is parsed by ForumInitiator.parseForumInitiateData, which also updates the forum
 * cache. The initiator's listener then gets the result, or null when parsing throws.
 */
package app.blog.request;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;

import com.syledor.tapatalkpro.bean.ForumInitiateData;

import org.json.JSONObject;

public class ForumInitiateCallback extends HttpRequestHelper.JsonCallback {

    public final ForumInitiator initiator;
    public final String forumId;

    public ForumInitiateCallback(ForumInitiator initiator, String forumId) {
        this.initiator = initiator;
        this.forumId = forumId;
    }

    @Override
    public void onSuccess(Object obj) {
        // A null body or a null ApiResponse ends the callback silently, so the listener is not
        // called at all in those cases.
        if (obj == null) {
            return;
        }
        final ApiResponse response = ApiResponse.parse(obj);
        if (response == null) {
            return;
        }
        ForumInitiateData forumInitiateData;
        try {
            // On a parse error the listener is told with null, and then the callback returns.
            JSONObject data = response.data;
            forumInitiateData = ForumInitiator.parseForumInitiateData(initiator, data, forumId);
        } catch (Exception e) {
            initiator.listener.onForumInitiated(null);
            return;
        } catch (Throwable e) {
            initiator.listener.onForumInitiated(null);
            return;
        }
        initiator.listener.onForumInitiated(forumInitiateData);
    }
}
