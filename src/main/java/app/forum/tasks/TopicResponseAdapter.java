/*
 * Parses a topic-list JSON answer with FeedParser.parseFeed, passing page as its third argument.
 * The result, or null, goes to the mapper's listener as a TopicLoadCallback.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;
import app.blog.list.TopicLoadCallback;
import app.post.data.TopicListResult;

import org.json.JSONObject;

public class TopicResponseAdapter extends HttpRequestHelper.Callback2 {

    public final FeedParser mapper;
    public final int page;

    public TopicResponseAdapter(FeedParser mapper,
                                int page) {
        super();
        this.mapper = mapper;
        this.page = page;
    }

    @Override
    public void onSuccess(Object data) {
        TopicListResult result = (TopicListResult) data;
        // Nothing is delivered without a listener; a listener that is not a TopicLoadCallback
        // makes the cast throw.
        if (mapper.listener != null) {
            if (result == null) {
                ((TopicLoadCallback) mapper.listener).onFeedLoaded(null);
            } else {
                ((TopicLoadCallback) mapper.listener).onFeedLoaded(result);
            }
        }
    }

    @Override
    public Object parse(Object raw) {
        // Input that is not a JSONObject parses to null.
        if (raw instanceof JSONObject) {
            return FeedParser.parseFeed(mapper, (JSONObject) raw, page);
        }
        return null;
    }
}
