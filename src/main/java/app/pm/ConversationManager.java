/*
 * Serves as the engine listener for one conversation request at a time and builds cache keys for
 * conversation data. A request method stores requestType and listener and then calls the engine;
 * onResponse switches on requestType, casts listener to the interface that case expects, and
 * routes any failure to onError. Because requestType and listener are shared fields, requests must
 * not overlap.
 */
package app.pm;

import android.app.Activity;
import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import app.cache.dir.CacheManager;
import app.cache.dir.ForumCookieStore;
import app.network.request.EngineListener;
import app.text.StringHelper;
import app.util.MapPrefs;

import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.HashMap;

public class ConversationManager implements EngineListener {

    /**
     * Base of each result listener below; onError receives the engine's error message for any
     * failed reply, whatever the request type.
     */
    public interface ConversationErrorListener {
        void onError(String errorMessage);
    }

    public interface ConversationViewListener {
    }

    public interface ConversationLoadListener extends ConversationErrorListener {
        void onConversationLoaded(Conversation conversation);
    }

    public interface MapResultListener extends ConversationErrorListener {
        void onMapResult(HashMap result);
    }

    public interface BooleanTextListener extends ConversationErrorListener {
        void onResult(boolean result, String resultText);
    }

    public interface DeleteConversationListener extends ConversationErrorListener {
        void onDeleted(boolean result, String resultText);
    }

    /**
     * Selects the onResponse branch: 0 conversation, 2 raw map, 3 delete, 4 boolean with text; on
     * success, 1 and any other value deliver nothing.
     */
    public int requestType = 0;
    /**
     * Starts empty; the constructor replaces it with the cookie-store file key for this forum URL
     * and lowercase user name.
     */
    public String cacheKey = "";
    public Context context;
    public ConversationErrorListener listener;
    public CacheManager cache;
    public ForumStatus forumStatus;
    public MelvodexEngine engine;
    /**
     * Backs the engine's retry flag: setRetryable stores it and isRetryable returns it.
     */
    public boolean loading;

    public ConversationManager(ForumStatus forumStatus, Activity activity) {
        // Prefers the application context and falls back to the activity itself if that is null.
        context = activity.getApplicationContext();
        if (context == null)
            context = activity;
        this.forumStatus = forumStatus;
        cache = CacheManager.getInstance(context);
        engine = new MelvodexEngine(this, forumStatus, context, null);

        String cookieKey = forumStatus.getUrl();
        String username = forumStatus.melvodexForum.getLowerUserName();
        cacheKey = ForumCookieStore.getFileKey(context, cookieKey, username);
        // A stored object that is missing or not a map yields an empty cookie map.
        Object cached = ForumCookieStore.readObject(cacheKey);
        HashMap cookies;
        if (cached == null)
            cookies = new HashMap();
        else if (cached instanceof HashMap) {
            cookies = (HashMap) cached;
        } else
            cookies = new HashMap();
    }

    @Override
    public void setRetryable(boolean isRetry) {
        this.loading = isRetry;
    }

    @Override
    public void onResponse(EngineResponse result) {
        if(listener == null)
            return;
        // The payload is cast to HashMap before the success check, so a non-map payload throws
        // here and onError is never reached.
        HashMap response = (HashMap) result.getResponse();
        MapPrefs prefs = new MapPrefs(response);
        if (result.isSuccess()) {
            switch (requestType) {
                case 0:
                    Conversation topic = ViewGroupUtilsApi14.parseConversation(response);
                    ((ConversationLoadListener) listener).onConversationLoaded(topic);
                    break;
                case 2:
                    ((MapResultListener) listener).onMapResult(response);
                    break;
                // A missing result defaults to false and a missing result_text to an empty string,
                // as in case 4.
                case 3:
                    ((DeleteConversationListener) listener).onDeleted(prefs.getBooleanOrDefault("result", Boolean.FALSE), prefs.getString("result_text", ""));
                    break;
                case 4:
                    ((BooleanTextListener) listener).onResult(prefs.getBooleanOrDefault("result", Boolean.FALSE), prefs.getString("result_text", ""));
                    break;
            }
        } else {
            listener.onError(result.getErrorMessage());
        }
    }

    @Override
    public boolean isRetryable() {
        return loading;
    }

    /**
     * Key 0 builds a range key from url, start index, end index and user id; key 1 builds the
     * whole-list key, so url u and uid 7 give type=cache_type_conversations_v1?url=u&uid=7; any
     * other key gives an empty string.
     */
    public String getCacheKey(int key, int startIndex, int endIndex, ForumStatus forumStatus) {
        String cKey;
        switch (key) {
            case 0:
                cKey = StringHelper.newBuilderFromString("type=cache_type_conversation_v1?url=")
                        .append(forumStatus.getUrl()).append("?startIndex=").append(startIndex)
                        .append("?endIndex=").append(endIndex).append(forumStatus.getUserId())
                        .toString();
                break;
            case 1:
                cKey = StringHelper.newBuilderFromString("type=cache_type_conversations_v1?url=")
                        .append(forumStatus.getUrl()).append("&uid=").append(forumStatus.getUserId())
                        .toString();
                break;

            default:
                cKey = "";
                break;
        }
        return cKey;
    }

    /**
     * Sends delete_conversation asynchronously with the conversation id, then 1 when
     * shouldDeleteRemotely is false or 2 when true; the reply comes back through case 3 of
     * onResponse.
     */
    public void deleteConversation(String conn_id, boolean shouldDeleteRemotely,
                                   DeleteConversationListener listener) {
        requestType = 3;
        this.listener = listener;
        ArrayList args = StringHelper.createSingletonList(conn_id);
        if (!shouldDeleteRemotely) {
            args.add(Integer.valueOf(1));
        } else {
            args.add(Integer.valueOf(2));
        }
        engine.callAsyncList("delete_conversation", args);
    }
}
