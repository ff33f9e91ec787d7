/*
 * Fetches topics through the engine's "get_topic" call and reports each result as a TopicFeedItem,
 * or null on failure. One engine is created per loader and reused. Each load replaces the single
 * listener, so every response goes to the most recently registered listener. The retry flag the
 * engine reads is kept in the loading field, and each load clears it before sending.
 */
package app.forum.tasks;

import android.content.Context;

import app.network.request.EngineListener;
import app.search.parse.SearchResultParser;
import app.text.StringHelper;
import app.topic.feed.TopicFeedItem;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

public class ForumTopicLoader implements EngineListener {
    // Loads a forum topic through the get_topic call

    public interface TopicLoadListener {
        void onResult(TopicFeedItem feedItem);
    }

    public TopicLoadListener callback;
    public boolean loading;
    public Context context;
    public MelvodexEngine engine;

    public ForumTopicLoader(ForumStatus forumStatus, Context context) {
        // Holding the application context, when there is one, keeps the loader from pinning a
        // short-lived activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The search-result parser is what shapes the engine's reply into the TopicFeedItem cast
        // in onEngineResponse.
        this.engine = new MelvodexEngine(this, forumStatus, this.context, new SearchResultParser(forumStatus));
    }

    @Override
    public void setRetryable(boolean retryable) {
        loading = retryable;
    }

    @Override
    public boolean isRetryable() {
        return loading;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // A response that arrives with no listener registered is dropped.
        if (callback == null)
            return;
        TopicFeedItem feedItem;
        // A null response and an unsuccessful one are treated the same and both report null.
        if (engineResponse != null && engineResponse.isSuccess()) {
            feedItem = (TopicFeedItem) engineResponse.getResponse(true);
            callback.onResult(feedItem);
        } else {
            callback.onResult(null);
        }
    }

    public void loadTopics(String topicId, TopicLoadListener listener) {
        // Only one listener is kept, so a second load before the first completes redirects the
        // first response to the new listener.
        this.callback = listener;
        this.loading = false;
        // The parameters follow loadPage's order (id, start, end), here 0 and 19, with "TOP" added
        // as a fourth element.
        ArrayList list = StringHelper.createSingletonList(topicId);
        list.add(0);
        list.add(19);
        list.add("TOP");

        engine.callAsyncList("get_topic", list);
    }

    /** A page of a subforum's topics, start..end (get_topic without a mode). */
    public void loadPage(String subforumId, int start, int end, TopicLoadListener listener) {
        // Like loadTopics, but the caller chooses the range and no fourth parameter is sent.
        this.callback = listener;
        this.loading = false;
        ArrayList list = StringHelper.createSingletonList(subforumId);
        list.add(start);
        list.add(end);
        engine.callAsyncList("get_topic", list);
    }

}
