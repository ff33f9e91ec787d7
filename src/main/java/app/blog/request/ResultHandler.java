/*
 * Acts as the engine listener for requests sent through mEngine. The reply's result flag,
 * defaulting to false, and its result_text are passed to mCallback. On success the forum status is
 * first stored in ForumStatusCache2 and a login-mode request is sent for that forum. The retryable
 * flag is only stored and reported back.
 */
package app.blog.request;

import android.app.Activity;

import app.forum.follow.ForumHelper;
import app.network.request.EngineListener;
import app.util.ForumStatusCache2;
import app.util.MapPrefs;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.HashMap;

public class ResultHandler implements EngineListener {

    public MelvodexEngine mEngine;
    public ResultCallback mCallback;
    public ForumStatus forumStatus;
    public boolean retryable;

    public ResultHandler(ForumStatus status, Activity activity) {
        mEngine = new MelvodexEngine(this, status, activity, null);
        forumStatus = status;
    }

    @Override
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        final HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse();
        final MapPrefs result = new MapPrefs(map);
        boolean returnResult = result.getBooleanOrDefault("result", Boolean.FALSE);
        if (returnResult) {
            // Caching and the login-mode request run only when result is true, and before the
            // callback.
            ForumStatusCache2.SingletonHolder.INSTANCE.put(forumStatus);
            ForumHelper.sendLoginModeRequest(forumStatus.getId());
        }
        // mCallback must be set before a reply arrives, because it is called on every reply.
        mCallback.onResult(returnResult, result.getString("result_text", ""));
    }

    @Override
    public boolean isRetryable() {
        return retryable;
    }

    public interface ResultCallback {
        void onResult(boolean success, String msg);
    }
}
