/*
 * Sends a "login_forum" request with a subforum id and password through its engine and relays the
 * engine's reply to one caller-supplied callback. login stores the callback before issuing the
 * async call, and onEngineResponse uses it when the reply arrives. A later login replaces the
 * callback, so only the latest caller hears replies. A successful login reply first puts the forum
 * status into the shared status cache and sends a login-mode request, then reaches the callback.
 */
package app.feed.item;

import android.app.Activity;
import android.content.Context;

import app.network.request.EngineListener;
import app.util.ForumStatusCache2;
import app.forum.follow.ForumHelper;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

public class ForumLoginEngine implements EngineListener {

    public MelvodexEngine engine;
    public ForumStatus forumStatus;
    public LoginCallback callback;
    public Context context;

    public ForumLoginEngine(ForumStatus forumStatus, Activity activity) {
        // The engine receives the application context rather than the activity itself.
        this.context = activity.getApplicationContext();
        this.engine = new MelvodexEngine(this, forumStatus, context, null);
        this.forumStatus = forumStatus;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // A reply that arrives before any login call has set a callback is dropped entirely,
        // including the cache update below.
        if (callback != null) {
            // Update cache on successful login
            if ("login_forum".equals(engineResponse.getMethod()) && engineResponse.isSuccess()) {
                ForumStatusCache2.SingletonHolder.INSTANCE.put(forumStatus);
                ForumHelper.sendLoginModeRequest(forumStatus.getId());
            }
            callback.onResponse(engineResponse);
        }
    }

    public void login(String password, Subforum subforum, LoginCallback cb) {
        this.callback = cb;
        ArrayList<Object> args = new ArrayList<>();
        args.add(subforum.getSubforumId());
        // The password goes out as raw bytes from getBytes() with no charset argument, so the
        // platform default charset decides the encoding.
        args.add(password.getBytes());
        engine.callAsyncList("login_forum", args);
    }

    @Override
    public void setRetryable(boolean boo) {
    }

    @Override
    public boolean isRetryable() {
        // Always reports not retryable, and setRetryable ignores its argument.
        return false;
    }

    public interface LoginCallback {
        void onResponse(EngineResponse engineResponse);
    }
}
