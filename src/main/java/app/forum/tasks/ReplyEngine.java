/*
 * Loads a subforum's announcement topics through a MelvodexEngine whose answers are parsed by a
 * SearchResultParser. The resulting TopicFeedItem, or null on failure, goes to the callback field.
 */
package app.forum.tasks;

import android.content.Context;

import app.network.request.EngineListener;
import app.search.parse.SearchResultParser;
import app.topic.feed.TopicFeedItem;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Arrays;

public class ReplyEngine implements EngineListener {

    public Context context;
    public MelvodexEngine engine;
    public ReplyCallback callback;

    public boolean loading;

    public interface ReplyCallback {
        void onAnnouncementsLoaded(TopicFeedItem topicFeedItem);
    }

    public ReplyEngine(ForumStatus forumStatus, Context context) {
        // Prefers the application context, and falls back to the given one when it has none.
        this.context = context.getApplicationContext() != null ?
                context.getApplicationContext() : context;
        this.engine = new MelvodexEngine(this, forumStatus, this.context, new SearchResultParser(forumStatus));
    }

    /** A subforum's announcements (get_topic: id, start 0, end 19, mode "ANN"). */
    public void loadAnnouncements(String subforumId) {
        ArrayList<Object> list = new ArrayList<>(Arrays.asList(subforumId, 0, 19, "ANN"));
        engine.callAsyncList("get_topic", list);
    }

    @Override
    public void setRetryable(boolean retry) {
        // The engine's retry flag is kept in loading and returned by isRetryable.
        this.loading = retry;
    }

    @Override
    public boolean isRetryable() {
        return loading;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // If no callback is set when the answer arrives, the answer is dropped.
        if (callback != null) {
            TopicFeedItem item = null;
            if (engineResponse != null && engineResponse.isSuccess()) {
                // Expects the parser to produce a TopicFeedItem on success; a failed or null
                // response sends null instead.
                item = (TopicFeedItem) engineResponse.getResponse(true);
            }
            callback.onAnnouncementsLoaded(item);
        }
    }
}
