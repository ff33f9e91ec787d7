/*
 * Parses a trending feed response into a TopicListResult and passes it to an optional listener.
 * Parsing is shared with blog feeds through TopicFeedParser.parseTopics, called with the trending
 * flag on.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.post.data.TopicListResult;

/**
 * Callback for a trending feed request that delivers parsed topics to a SeeMoreFragment's listener.
 */
public class TrendingFeedRequest extends HttpRequestHelper.Callback2 {
    public final TopicFeedParser owner;
    public final TopicFeedParser.TopicFeedListener listener;

    public TrendingFeedRequest(TopicFeedParser owner, TopicFeedParser.TopicFeedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object o) {
        // The argument is cast to TopicListResult, the type parse returns. A null result reaches
        // the listener unchanged.
        TopicListResult result = (TopicListResult) o;
        if (listener != null)
            listener.onTopicsLoaded(result);
    }

    @Override
    public Object parse(Object o) {
        // Yields null for an unparsed, failed, or data-less response, or (inside parseTopics) when
        // the "topics" array is missing.
        ApiResponse response = ApiResponse.parse(o);
        if (response != null && response.success) {
            if (response.data != null)
                return  TopicFeedParser.parseTopics(owner, response.data, true);
        }
        return null;
    }
}
