/*
 * Converts the trending-search response into one TopicFeedItem and completes. The success and
 * error paths both end this way, so the stream never signals an error. The item always carries the
 * search key as nextPageToken.
 */
package app.account.sync;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.topic.feed.TopicFeedItem;
import app.util.JsonPrefs;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONArray;

import rx.Emitter;

public class TopicListCallback extends HttpRequestHelper.Callback2 {
    public final Emitter emitter;
    public final SearchTrendingRepo.TrendingSearchTask holder;

    public TopicListCallback(SearchTrendingRepo.TrendingSearchTask trendingSearchTask, Emitter emitter) {
        this.holder = trendingSearchTask;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object obj) {
        SearchTrendingRepo repo = this.holder.repo;
        Objects.requireNonNull(repo);
        TopicFeedItem data = new TopicFeedItem();
        ApiResponse apiResp = ApiResponse.parse(obj);
        if (apiResp != null && apiResp.data != null) {
            JsonPrefs jsonPrefs = new JsonPrefs(apiResp.data);
            // Both "timestamp" and "topics" must be present in data; otherwise the item is emitted
            // with neither set.
            if (jsonPrefs.json != null && jsonPrefs.json.has("timestamp")) {
                if (jsonPrefs.json != null && jsonPrefs.json.has("topics")) {
                    long timestamp = jsonPrefs.getLong("timestamp", 0L);
                    ArrayList<Topic> topics = new ArrayList<>();
                    JSONArray topicsArray = jsonPrefs.getJsonArray("topics", null);
                    // An empty topics array also leaves timestamp unset, which matches the case of
                    // missing fields.
                    if (topicsArray != null && topicsArray.length() != 0) {
                        for (int i = 0; i < topicsArray.length(); i++) {
                            Topic topic = ViewGroupUtilsApi14.parseFeedTopic(repo.context, topicsArray.optJSONObject(i));
                            // Entries that parseFeedTopic cannot turn into a Topic are skipped;
                            // for example, five entries with one unparsable give four topics.
                            if (topic != null) {
                                topics.add(topic);
                            }
                        }
                        data.timestamp = timestamp;
                        data.topics = topics;
                    }
                }
            }
        }
        // Set on every success path, even when the response could not be parsed.
        data.nextPageToken = this.holder.key;
        this.emitter.onNext(data);
        this.emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception exception) {
        // A failed request still yields an item that holds only the key, so the subscriber sees
        // one item and completion instead of an error.
        TopicFeedItem topicFeedItem = new TopicFeedItem();
        topicFeedItem.nextPageToken = this.holder.key;
        this.emitter.onNext(topicFeedItem);
        this.emitter.onCompleted();
    }
}
