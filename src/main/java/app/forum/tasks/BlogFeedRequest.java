/*
 * Parses a blog feed response into a TopicListResult and passes it to an optional listener. The
 * parsing delegates to TopicFeedParser.parseTopics with the trending flag off.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.post.data.TopicListResult;

/**
 * Callback for a blog feed request that delivers parsed items to a SeeMoreFragment's listener.
 */
public class BlogFeedRequest extends HttpRequestHelper.Callback2 {
    public final TopicFeedParser owner;
    public final TopicFeedParser.TopicFeedListener listener;

    public BlogFeedRequest(TopicFeedParser owner, TopicFeedParser.TopicFeedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object o) {
        // The argument is cast to TopicListResult, the type parse returns. A null result is
        // forwarded to the listener unchanged.
        TopicListResult result = (TopicListResult) o;
        if (listener != null)
            listener.onTopicsLoaded(result);
    }

    @Override
    public Object parse(Object o) {
        // Returns null when the response cannot be parsed, reports failure, has no data, or
        // (inside parseTopics) lacks a "topics" array.
        ApiResponse response = ApiResponse.parse(o);
        if (response != null && response.success) {
            if (response.data != null)
                return  TopicFeedParser.parseTopics(owner, response.data, false);
        }
        return null;
    }
}
