/*
 * Converts a feed response's "topics" array into a TopicListResult. It keeps only entries whose
 * feed_type is "trending" or "blog" and parses each kind with its own helper. Trending entries
 * need the owner's context, which the constructor stores as the application context.
 */
package app.forum.tasks;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import app.post.data.TopicListResult;
import app.util.JsonPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicFeedParser {
    public Context context;

    public TopicFeedParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TopicListResult parseTopics(TopicFeedParser owner, JSONObject resultData, boolean isTrendingTopic) {
        // A missing "topics" array yields null, while an empty array yields a result with an empty
        // list.
        JSONArray array = resultData.optJSONArray("topics");
        if (array == null)
            return null;
        ArrayList<Object> objectList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject topic = array.optJSONObject(i);
            JsonPrefs prefs = new JsonPrefs(topic);
            // An entry without feed_type defaults to "", so it matches neither branch and is
            // skipped. For example, types ["trending", "blog", "video"] produce two objects.
            String type = prefs.getString("feed_type", "");
            if ("trending".equals(type)) {
                Object obj = ViewGroupUtilsApi14.parseFeedTopic(owner.context, topic);
                objectList.add(obj);
            } else if ("blog".equals(type)) {
                Object obj = ViewGroupUtilsApi14.parseBlog(topic);
                objectList.add(obj);
            }
        }
        // List order follows the order of the array, less the skipped entries.
        TopicListResult result = new TopicListResult();
        result.objects = objectList;
        return result;
    }

    public interface TopicFeedListener {
        void onTopicsLoaded(TopicListResult result);
    }

}
