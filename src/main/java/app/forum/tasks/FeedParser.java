/*
 * Turns a feed JSON response into a TopicListResult that mixes topics, follow cards and people
 * recommendations, and provides helpers for the trending and blog sections. loadRssFeed stores the
 * listener and starts an asynchronous fetch whose callback is a TopicResponseAdapter built from
 * this parser and the forum id. parseFeed is static and takes a FeedParser only to reach its
 * application context. Besides building the result, it writes image data back into cached
 * subforums through the DAO, so parsing can change stored rows.
 */
package app.forum.tasks;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.forum.parse.ForumJsonParser;
import app.forum.viewmodel.FollowForumViewModel;
import app.post.data.TopicListResult;
import app.util.JsonPrefs;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the feed JSON into a TopicListResult and keeps the application context for the parsers.
 */
public class FeedParser {

    /**
     * The application context is shared with the static parse helpers, which reach it through
     * their mapper argument.
     */
    public Context appContext;

    /**
     * loadRssFeed sets this field, so a later call replaces the listener of an earlier, still
     * running load.
     */
    public FeedListener listener;

    public FeedParser(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Loads the forum's RSS feed from the vendor's API; TopicResponseAdapter parses it and hands the
     * result, null when the load fails, to the listener.
     */
    public void loadRssFeed(int forumId, FeedListener listener) {
        this.listener = listener;
        // The forum id goes into the query string, so 42 gives fid=42, and the whole string is
        // then passed through AppUtils.buildUrl.
        String url = AppUtils.buildUrl(appContext, "https://apis.forumhub.example/api/feed/rss?fid=" + forumId);
        new OkTkAjaxAction(appContext).getObject(url, new TopicResponseAdapter(this, forumId));
    }

    /**
     * Returns null when the result or its "topics" array is missing; otherwise every topic entry
     * goes into objects.
     */
    public static TopicListResult parseFeed(FeedParser mapper, JSONObject result, int grpId) {
        // topicListResult stays null until the topic loop ends, so both early returns below give
        // null instead of an empty result.
        TopicListResult topicListResult = null;
        ArrayList<Object> list = new ArrayList<>();
        ArrayList<Topic> topicList = new ArrayList<>();
        if (result == null)
            return null;

        // The result of this read is discarded.
        result.optInt("unread_count",0);
        // last_page defaults to false, so a response without it reports that more pages exist.
        boolean lastpage = result.optBoolean("last_page", false);
        JSONArray topics = result.optJSONArray("topics");
        if (topics == null)
            return null;

        long timestamp = 0;
        // Entries are added to objects in response order, so the mixed list keeps the server's
        // order of cards and topics.
        for (int i = 0, n = topics.length(); i < n; i++) {
            JSONObject topicObject = topics.optJSONObject(i);
            JsonPrefs prefs = new JsonPrefs(topicObject);
            // A missing feed_type becomes the empty string. It falls into the topic branch,
            // matches no case in the switch, and so counts as a topic.
            String feedtype = prefs.getString("feed_type", "");
            // Follow feeds become view models and people feeds become recommend models; neither
            // goes into topicList.
            if ("follows_forum_feed".equals(feedtype)
                    || "follows_subforum_feed".equals(feedtype)
            ) {
                Object obj = FollowForumViewModel.fromJson(mapper.appContext, topicObject);

                list.add(obj);
            }
            else if ("people".equals(feedtype))
            {
                FeedRecommendDataModel model = FeedRecommendDataModel.parseData(mapper.appContext, topicObject, result);
                list.add(model);
            } else {
                // All other types are parsed as topics and always added to objects, but only real
                // topic types also go into topicList.
                Topic topic = ViewGroupUtilsApi14.parseFeedTopic(mapper.appContext, topicObject);
                list.add(topic);
                // Do not write following types into topicList.
                boolean addToList = true;
                switch (feedtype) {
                    case "subforum":
                    case "trendinglist":
                    case "category":
                    case "blogs":
                    case "recommend_sub_forums":
                    case "trend_tags":
                    case "personalize_melvodex":
                        // These card types appear in the mixed list but must not count as topics.
                        addToList = false;
                }
                if (addToList) {
                    topicList.add(topic);
                }
            }

            // Only the last entry sets the paging timestamp, using feed_score first and falling
            // back to timestamp when that is 0.
            if (i == topics.length() - 1) {
                // For example, a last entry with feed_score 0 and timestamp 1700 gives 1700. When
                // both values are absent the timestamp stays 0.
                timestamp = topics.optJSONObject(i).optLong("feed_score", 0);
                if (timestamp == 0) {
                    timestamp = topics.optJSONObject(i).optLong("timestamp", 0);
                }
            }
        }
        // A result is built whenever the topics array is present, even when it is empty. In that
        // case objects and topics are empty and timestamp is 0.
        topicListResult = new TopicListResult();
        topicListResult.objects = list;
        topicListResult.timestamp = timestamp;
        if (!JsonPrefs.isEmptyObject(result)) {
            ArrayList<Subforum> subforumList = new ArrayList<>();

            JSONObject subforumJson = result.optJSONObject("subforum");
            // When "subforum" is absent, "recommend_sub_forums" is read with the same layout.
            if (subforumJson == null) {
                subforumJson = result.optJSONObject("recommend_sub_forums");
            }
            if (subforumJson != null) {
                // Subforums are grouped under the group id as a string key, e.g. 42 becomes "42".
                JSONArray subforumArr = subforumJson.optJSONArray(grpId + "");
                if (subforumArr != null) {
                    for (int i = 0; i < subforumArr.length(); i++) {
                        JSONObject subforumObject = subforumArr.optJSONObject(i);
                        Subforum subforum = null;
                        if (!(subforumObject == null)) {
                            // Missing string fields become empty strings, and missing flags become
                            // false.
                            JsonPrefs prefs = new JsonPrefs(subforumObject);
                            subforum = new Subforum();
                            subforum.setSubforumId(prefs.getString("forum_id", ""));
                            subforum.setName(prefs.getString("forum_name", ""));
                            subforum.setLogoUrl(prefs.getString("logo_url", ""));
                            subforum.setUrl(prefs.getString("url", ""));
                            subforum.setIsSubOnly(prefs.getBooleanOrDefault("sub_only", false));
                            subforum.setIsProtected(prefs.getBooleanOrDefault("is_protected", false));
                            subforum.setSubscribe(prefs.getBooleanOrDefault("is_subscribed", false));
                            subforum.setParentForumName(prefs.getString("parent_forum_name",""));

                            JSONArray imageArr = prefs.getJsonArray("images", null);
                            // Images are written back only to a subforum already cached for this
                            // group; new subforums are not stored.
                            if (imageArr != null && imageArr.length() > 0) {
                                subforum.setImagesJSONArrayString(imageArr.toString());

                                // The cached row is looked up by group id and subforum id. When it
                                // is found, only its image string is replaced and the row is
                                // written back.
                                Subforum subforum1 = TkForumDaoCore.getSubforumDao().fetchSubforum(grpId, subforum.getSubforumId());
                                if (subforum1 != null) {
                                    subforum1.setImagesJSONArrayString(subforum.getImagesJSONArrayString());
                                    TkForumDaoCore.getSubforumDao().insertOrReplaceInTx(subforum1);
                                }
                            }
                        }
                        if (! (subforum == null))
                            subforumList.add(subforum);
                    }
                }
            }
        }

        // The trending and blog results are not kept, so the only lasting effect is any parse-time
        // side effect.
        parseTrending(mapper.appContext, result);

        parseBlogs(result);

        // list1 stays null when the result object is empty.
        ArrayList<MelvodexForum> list1 = null;
        if (!JsonPrefs.isEmptyObject(result)) {
            list1 = new ArrayList<>();
            JSONArray array = result.optJSONArray("recommend_forums");
            if (!JsonPrefs.isEmptyArray(array)) {
                for (int i = 0; i < array.length(); i++) {
                    MelvodexForum forum = ForumJsonParser.parseForum(array.optJSONObject(i));
                    list1.add(forum);
                }
            } else {
                // A missing or empty "recommend_forums" gives null rather than an empty list.
                list1 = null;
            }
        }
        topicListResult.forums = list1;
        // hasMore is the inverse of last_page.
        topicListResult.hasMore = !lastpage;

        // topics holds only the real topic types, while objects holds every parsed entry, cards
        // included.
        topicListResult.topics = topicList;

        return topicListResult;
    }

    /**
     * Returns at most 5 blogs, skipping entries that fail to parse; returns null for an empty
     * result or no blogs.
     */
    public static ArrayList<BlogListItem> parseBlogs(JSONObject result) {
        // The check covers a null or empty result before any key is read, so callers get null in
        // both cases.
        if (JsonPrefs.isEmptyObject(result))
            return null;
        ArrayList<BlogListItem> blogList = new ArrayList<>();
        JSONArray blogs = result.optJSONArray("blogs");
        if (JsonPrefs.isEmptyArray(blogs))
            return null;
        for (int i = 0; i < blogs.length(); i++) {
            // Entries that parseBlog returns as null are skipped and do not count toward the limit
            // of 5. For example, 7 entries with the second one failing give 5 blogs taken from the
            // first six.
            BlogListItem blog = ViewGroupUtilsApi14.parseBlog(blogs.optJSONObject(i));
            if (blog != null)
                blogList.add(blog);
            if (blogList.size() >= 5)
                break;
        }
        return blogList;
    }

    /**
     * Returns null for an empty result or an empty trending topics array. Otherwise it returns a
     * list of at most 5 trending topics.
     */
    public static ArrayList<Object> parseTrending(Context context, JSONObject resultData) {
        if (JsonPrefs.isEmptyObject(resultData))
            return null;
        ArrayList<Object> trendingTopics = new ArrayList<>();
        // A missing "trending" object throws here and is caught, so it yields an empty list, not
        // null.
        try {
            JSONObject trending = resultData.optJSONObject("trending");
            JSONArray array = trending.optJSONArray("topics");
            if (JsonPrefs.isEmptyArray(array))
                return null;
            for (int i = 0; i < array.length(); i++){
               JSONObject topic = array.optJSONObject(i);
                String type = new JsonPrefs(topic).getString("feed_type", "");
                // Only entries whose feed_type is trending are parsed. The size check runs after
                // every entry, so the loop stops as soon as the fifth topic is added.
                if ("trending".equals(type)) {
                    Topic topic1 = ViewGroupUtilsApi14.parseFeedTopic(context, topic);
                  if (topic1 != null)
                      trendingTopics.add(topic1);
                }
                // At most 5 trending topics are kept; entries of other types are skipped.
                if (trendingTopics.size() >=5)
                    break;
            }
        } catch (Exception e){e.printStackTrace();}

        return trendingTopics;
    }



    /**
     * Implemented by callers of loadRssFeed. The parser keeps only the most recently passed
     * implementation in its listener field.
     */
    public interface FeedListener {
        void onFeedLoaded(TopicListResult result);
    }
}
