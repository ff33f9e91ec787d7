/*
 * Holds the engine, forum status and context used to load topic lists. It routes parsed
 * TopicFeedItem replies to the result and error callbacks that callers assign to its public
 * fields. TopicLoader reuses the status and context and replaces engine with one reporting to an
 * Rx emitter, so that engine's replies skip this onEngineResponse. The retry flag set through
 * setRetryable is stored in closed and returned by isRetryable.
 */
package app.feed.item;

import android.content.Context;

import app.network.request.EngineListener;
import app.search.parse.SearchResultParser;
import app.topic.feed.TopicFeedItem;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

public class TopicEngineCallback implements EngineListener {
    public ResultCallback callback;
    public ErrorCallback errorCallback;
    public boolean closed;
    public MelvodexEngine engine;
    public ForumStatus forumStatus;
    public Context context;

    public TopicEngineCallback(ForumStatus status, Context c) {
        Context appContext = c.getApplicationContext();
        // Falls back to the given context only when it has no application context.
        c = appContext != null ? appContext : c;
        // Replies are parsed by SearchResultParser for this forum status.
        engine = new MelvodexEngine(this, status, c, new SearchResultParser(status));
        forumStatus = status;
        context = c;
    }

    @Override
    public void setRetryable(boolean boo) {
        this.closed = boo;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // Null replies reach neither callback.
        if (response == null) {
            return;
        }

        TopicFeedItem result = (TopicFeedItem) response.getResponse(true);
        if (callback != null) {
            // Without an error callback every reply goes to onResult, including failed ones and
            // null results.
            if (errorCallback == null) {
                callback.onResult(result);
            } else {
                // A null parsed result is reported as reason -1 with the response's error message
                // and url.
                if (result == null) {
                    String msg = response.getErrorMessage();
                    String url = response.getResultUrl();
                    errorCallback.onError(msg, -1, url);
                } else if (response.isSuccess()) {
                    callback.onResult(result);
                } else {
                    // A failed reply that still parsed uses the result's label as the message,
                    // plus the response's reason code and url.
                    errorCallback.onError(result.label, response.getResultReason(), response.getResultUrl());
                }
            }
        }
    }

    @Override
    public boolean isRetryable() {
        return closed;
    }


    public interface ErrorCallback {
        void onError(String message, int reason, String url);
    }

    public interface ResultCallback {
        void onResult(TopicFeedItem result);
    }


}
