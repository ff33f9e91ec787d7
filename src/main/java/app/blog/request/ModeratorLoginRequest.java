/*
 * Reads the answer to a moderator action used for banning a user, and reports success or failure
 * to a ban handler. When the answer marks the session as not logged in as moderator, it shows the
 * inherited moderator login dialog instead. The base class's retry() repeats the engine's last
 * request.
 */
package app.blog.request;

import android.app.Activity;

import app.util.MapPrefs;

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

public class ModeratorLoginRequest extends BaseForumRequest {

    /**
     * The callback must also implement BanUserActivity.BanHandler, because responses are cast to
     * that type.
     */
    public ModeratorLoginRequest(ForumStatus status, Activity activity, BanCallback banUserActivity) {
        super(activity, status);
        this.callback = banUserActivity;

    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        HashMap response = (HashMap) engineResponse.getResponse();
        MapPrefs map = new MapPrefs(response);
        // A missing is_login_mod flag counts as logged in, and a missing result counts as failure.
        if (map.getBooleanOrDefault("is_login_mod", Boolean.TRUE)) {
            if (map.getBooleanOrDefault("result", Boolean.FALSE)) {
                ((BanUserActivity.BanHandler) (callback)).onBanSucceeded();
            } else {
                // Empty text when the server sends no "result_text"; a call that failed reports its
                // error message.
                String text = engineResponse.isSuccess() ? map.getString("result_text", "") : engineResponse.getErrorMessage();
                ((BanUserActivity.BanHandler) (callback)).onBanFailed(text);
            }

        } else {
            showDialog();
        }
    }

    /**
     * Set in the constructor. BanCallback declares no methods of its own.
     */
    public BanCallback callback;

    public interface BanCallback {

    }

}
