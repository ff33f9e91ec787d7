/*
 * Converts one search API response, given as a map, into a TopicFeedItem. It copies the result
 * text, total count, search id and four permission flags, keeps the prefix entries that have a
 * non-empty prefix_id, and parses each topic. Each topic is marked subscribed when a local
 * subscription exists, given display fields, and stamped with this forum's id and version. Any
 * input that is not a HashMap gives null.
 */
package app.search.parse;

import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.network.request.ObjectConverter;
import app.topic.feed.TopicFeedItem;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultParser implements ObjectConverter<TopicFeedItem> {
    public ForumStatus forumStatus;

    public SearchResultParser(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }

    @Override
    public TopicFeedItem convert(Object obj) {
        if (!(obj instanceof HashMap)) {
            return null;
        }
        TopicFeedItem topicFeedItem = new TopicFeedItem();
        HashMap<?, ?> result = (HashMap<?, ?>) obj;
        MapPrefs prefs = new MapPrefs(result);
        boolean isResult = prefs.getBooleanOrDefault("result", false);
        int resultReason = prefs.getInteger("result_reason", MapPrefs.defaultInt);
        String resultText = prefs.getString("result_text", "");

        int totalCount = prefs.getInteger("total_topic_num", MapPrefs.defaultInt);
        String searchId = prefs.getString("search_id", "");
        // The response fields go into reused item fields: result_text into label, total_topic_num
        // into count and search_id into title.
        topicFeedItem.label = resultText;
        topicFeedItem.count = totalCount;
        topicFeedItem.title = searchId;
        // The four permission flags default to false when missing. can_post goes into isSticky,
        // can_upload into isRefreshing, can_create_poll into isFinished and require_prefix into
        // isLoading.
        topicFeedItem.isSticky = prefs.getBooleanOrDefault("can_post", false);
        topicFeedItem.isRefreshing = prefs.getBooleanOrDefault("can_upload", false);
        topicFeedItem.isFinished = prefs.getBooleanOrDefault("can_create_poll", false);
        topicFeedItem.isLoading = prefs.getBooleanOrDefault("require_prefix", false);
        // check prefixes.
        if (prefs.hasKey("prefixes")){
            // The value is cast to an array; entries that are not maps are skipped.
            Object[] prefixes = (Object[]) prefs.getRaw("prefixes");
            if (prefixes != null && prefixes.length > 0){
                for (Object prefix: prefixes){
                    if (prefix instanceof HashMap){
                        MapPrefs prefixPref = new MapPrefs((HashMap<?, ?>) prefix);
                        // A prefix is kept only when prefix_id is present and not empty, and the
                        // raw map is added as it is.
                        if (prefixPref.hasKey("prefix_id")
                                && !StringUtils.isEmptyString(prefixPref.getString("prefix_id",""))){
                            topicFeedItem.getItems().add((HashMap) prefix);
                        }
                    }
                }
            }
        }

        // With no topics key, the topics field is left unset rather than set to an empty list.
        Object topics = result.get("topics");
        if (topics != null) {
            ArrayList<Topic> list = new ArrayList<>();
            Object[] objs = (Object[]) topics;
            int len = objs.length;
            for (int i = 0; i < len; i++) {
                // A topic that cannot be parsed comes back null and is skipped, so the list can be
                // shorter than the array.
                Topic topic = ViewGroupUtilsApi14.parseTopic((HashMap<?, ?>) objs[i], MelvodexApp.m.getApplicationContext());
                if (topic == null) continue;
                // A topic the server does not mark as subscribed is still marked when a local
                // subscription record exists that has not been unsubscribed.
                if (!topic.isSubscribe()) {
                    SubscribeTopic subscribeTopic = forumStatus.melvodexForum.getLocalSubscribeTopic(topic.getId());
                    if (subscribeTopic != null && !subscribeTopic.getIsUnsubscribed()) {
                        topic.setSubscribe(true);
                    }
                }
                topic.setDisplayUsername(TopicFeedItem.getFeedAuthorName(topic));
                topic.setDisplayReplyNumber(AppUtils.formatCount(topic.getReplyCount()));
                topic.setDisplayViewNumber(AppUtils.formatCount(topic.getViewCount()));
                // Each topic is stamped with this forum's id and version, so later actions on it
                // know which forum it came from.
                topic.setMelvodexForumId(forumStatus.getForumId());
                topic.setForumVersion(forumStatus.getVersion());
                list.add(topic);
            }
            topicFeedItem.topics = list;
        }
        return topicFeedItem;
    }
}
