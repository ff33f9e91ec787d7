/*
 * Builds a search request from the caller's filters, sends it as an async search call, and turns a
 * search or search_topic response into a TopicSection for the listener. The search_id from each
 * response is kept in searchId and sent back on the next search unless isSearchAll is set. That
 * ties consecutive searches on one instance together.
 */
package app.forum.tasks;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.network.request.EngineListener;
import app.post.data.TopicSection;
import app.util.MapPrefs;
import app.util.StringUtils;

@Deprecated public class TopicSearchCallback implements EngineListener {

    public interface TopicSearchListener {
        void onResult(TopicSection topicSection);
    }

    public MelvodexEngine engine;
    public Context context;

    public TopicSearchListener listener;
    public boolean loading;
    public String searchId;

    public TopicSearchCallback(Context context, ForumStatus forumStatus) {
        // The application context is preferred, and the engine reports back to this object.
        this.context =
            context.getApplicationContext() != null ? context.getApplicationContext() : context;
        engine = new MelvodexEngine(this, forumStatus, this.context, null);
    }

    @Override public void setRetryable(boolean isRetryable) {
        this.loading = isRetryable;
    }

    @Override public void onEngineResponse(EngineResponse engineresponse) {
        if (engineresponse.getMethod().equals("search") ||
            engineresponse.getMethod().equals("search_topic")) {
            // A null map still produces an empty TopicSection, which is delivered to the listener.
            HashMap searchmap = (HashMap) engineresponse.getResponse();

            TopicSection topicSection = new TopicSection();
            MapPrefs mapPrefs = new MapPrefs(searchmap);
            if (searchmap != null) {
                topicSection.title = mapPrefs.getString("result_text", "");
                // hasMore is taken from the result flag and is false when it is missing.
                topicSection.hasMore =
                    mapPrefs.getBooleanOrDefault("result", false);
                String search_id = mapPrefs.getString("search_id", "");
                // The value passed to getOptionalString is the search_id string itself, not a
                // fixed key name.
                topicSection.name = mapPrefs.getOptionalString(search_id);
                // searchId is overwritten on every response, and an absent field stores "", which
                // stops it being sent on the next search.
                searchId = search_id;
                topicSection.count =
                    mapPrefs.getInteger("total_topic_num", 0);
                // total_unread_num is read but its value is discarded.
                mapPrefs.getInteger("total_unread_num", MapPrefs.defaultInt);
                topicSection.total =
                    mapPrefs.getInteger("total_post_num", MapPrefs.defaultInt);

                if (searchmap.containsKey("topics")) {
                    // Each topics entry is parsed into a Topic with the context; entries are
                    // expected to be HashMaps.
                    Object[] topicArray = (Object[]) searchmap.get("topics");
                    ArrayList<Topic> topics = new ArrayList<>();
                    for (int i = 0; i < topicArray.length; i++) {
                        topics.add(ViewGroupUtilsApi14.parseTopic((HashMap) topicArray[i], this.context));
                    }
                    topicSection.topics = topics;
                }

                if (searchmap.containsKey("posts")) {
                    // posts entries are parsed the same way but stored as pinnedTopics.
                    Object[] postArray = (Object[]) searchmap.get("posts");
                    ArrayList<Topic> posts = new ArrayList<>();
                    for (int i = 0; i < postArray.length; i++) {
                        posts.add(ViewGroupUtilsApi14.parseTopic((HashMap) postArray[i], this.context));
                    }
                    topicSection.pinnedTopics = posts;
                }

            }

            if (listener != null) {
                listener.onResult(topicSection);
            }
        }
    }

    @Override public boolean isRetryable() {
        return loading;
    }

    public void search(String query, boolean titleOnly, boolean isSearchPosts, String tapid,
        String melvodex_name, String melvodex_threadId, String melvodex_forumId, int page,
        boolean isSearchAll, boolean searchThreadInStarter, TopicSearchListener listener) {

        // The listener replaces any earlier one, so a response still pending from a previous
        // search goes to the new listener.
        this.listener = listener;

        ArrayList param = new ArrayList();
        byte[] encodekeywords;
        try {
            // UTF-8 is tried first, with the platform default charset as fallback; an empty query
            // sends no keywords key.
            encodekeywords = query.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodekeywords = query.getBytes();
        }

        Map<String, Object> searchmap = new HashMap<String, Object>();
        searchmap.put("page", page);
        // Page size is fixed at 20, and each boolean filter is always sent as 1 or 0.
        searchmap.put("perpage", 20);
        if (encodekeywords.length > 0) {
            searchmap.put("keywords", encodekeywords);
        }

        if (titleOnly) {
            searchmap.put("titleonly", 1);
        } else {
            searchmap.put("titleonly", 0);
        }

        // Only an exactly empty thread id is omitted; any other value, null included, is added to
        // the map.
        if (!"".equals(melvodex_threadId)) {
            searchmap.put("threadid", melvodex_threadId);
        }

        if (searchThreadInStarter) {
            searchmap.put("started_by", 1);
        } else {
            searchmap.put("started_by", 0);
        }

        if (isSearchPosts) {
            searchmap.put("showposts", 1);
        } else {
            searchmap.put("showposts", 0);
        }

        if (!StringUtils.isEmptyString(melvodex_name)) {
            searchmap.put("searchuser", melvodex_name);
        }

        if (!StringUtils.isEmptyString(melvodex_forumId)) {
            searchmap.put("forumid", melvodex_forumId);
        }

        // A new search that is not isSearchAll reuses the id returned by the previous response,
        // which lets a follow-up request continue the same result set.
        if (!isSearchAll && !StringUtils.isEmptyString(searchId)) {
            searchmap.put("searchid", searchId);
        }

        if (!StringUtils.isEmptyString(tapid)) {
            searchmap.put("userid", tapid);
        }

        param.add(searchmap);

        // The request always goes out as "search", while onEngineResponse also accepts
        // "search_topic".
        engine.callAsyncList("search", param);
    }
}
