/*
 * Converts a feed-list JSON response into one SearchManager.SearchResultGroup, emits it and
 * completes. Each entry in "topics" is handled according to its feed_type. It becomes a
 * personalize marker string, a FollowForumViewModel, a FeedRecommendDataModel card or a parsed
 * Topic, and "vip" entries are dropped. Most card types are kept only when
 * PrefsUtil.getBooleanPrefOrTrue returns true for their preference key. A null item is emitted
 * when the payload is not a JSONObject, when "topics" is missing or empty, or when reading any
 * entry throws.
 */
package app.account.sync;

import android.util.SparseArray;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.HttpRequestHelper;
import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.viewmodel.FollowForumViewModel;
import app.util.JsonPrefs;

import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;

public class FeedListCallback extends HttpRequestHelper.Callback2 {
    public final FeedListAction owner;
    public final Emitter emitter;

    public FeedListCallback(FeedListAction feedListAction, Emitter emitter) {

        this.owner = feedListAction;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object obj) {
        if ((obj == null || !(obj instanceof JSONObject))) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        JSONObject myBriefResponse = (JSONObject) obj;

        SearchManager.SearchResultGroup transform = null;
        SearchManager searchManager = this.owner.owner;
        Objects.requireNonNull(searchManager);
        SearchManager.SearchResultGroup group = new SearchManager.SearchResultGroup();
        try {
            JsonPrefs prefs = new JsonPrefs(myBriefResponse);
            // pageSize takes the "unread_count" value; hasMore copies "last_page", defaulting to
            // false.
            group.pageSize = prefs.getInteger("unread_count", JsonPrefs.defaultInt);
            JSONArray topics = prefs.getJsonArray("topics", null);
            group.hasMore = prefs.getBooleanOrDefault("last_page", Boolean.FALSE);
            if (topics != null && topics.length() != 0) {
                // forums already looked up, by forum id
                SparseArray<MelvodexForum> forumsById = new SparseArray<>();
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject jsonObject = topics.getJSONObject(i);
                    JsonPrefs itemPrefs = new JsonPrefs(jsonObject);
                    JSONObject itemJson = itemPrefs.json;
                    // keyword is overwritten on every entry. After the loop it holds the last
                    // entry's feed_score if that entry has one, otherwise its timestamp, as a
                    // decimal string; for example, a last item with feed_score 1520 leaves "1520".
                    group.keyword = String.valueOf((itemJson == null ? false : itemJson.has("feed_score"))
                            ? itemPrefs.getInteger("feed_score", JsonPrefs.defaultInt).intValue()
                            : itemPrefs.getInteger("timestamp", JsonPrefs.defaultInt).intValue());
                    String feedType = itemPrefs.getString("feed_type", "");
                    if ("personalize_melvodex".equals(feedType)) {
                        // A plain string marker is added here, not a model object.
                        if (PrefsUtil.getBooleanPrefOrTrue(searchManager.context, "show_feed_personalize_melvodex_card")) {
                            group.items.add("personalize_melvodex");
                        }
                    } else if (!"vip".equals(feedType)) {
                        if ("follows_forum_feed".equals(feedType)) {
                            FollowForumViewModel followForum =
                                    FollowForumViewModel.fromJson(searchManager.context, jsonObject);
                            group.items.add(followForum);
                        } else if ("trendinglist".equals(feedType)) {
                            // parseData receives both the entry and the whole response. The
                            // preference key ends with the forum id; for example, forum 42 reads
                            // "show_feed_forum_trending_card42".
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(
                                    searchManager.context, jsonObject, myBriefResponse);
                            if (model != null && PrefsUtil.getBooleanPrefOrTrue(searchManager.context,
                                    "show_feed_forum_trending_card" + model.getForumID())) {
                                group.items.add(model);
                            }
                        } else if ("trend_tags".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(
                                    searchManager.context, jsonObject, myBriefResponse);
                            // trend_tags uses one fixed key with no forum id, so a single
                            // preference covers every such card.
                            if (model != null
                                    && PrefsUtil.getBooleanPrefOrTrue(searchManager.context, "show_feed_google_trending_card")) {
                                group.items.add(model);
                            }
                        } else if ("recommend_forums".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(
                                    searchManager.context, jsonObject, myBriefResponse);
                            // recommend_forums also uses one fixed key shared by all its cards.
                            if (model != null
                                    && PrefsUtil.getBooleanPrefOrTrue(searchManager.context, "show_feed_recommend_forums_card")) {
                                group.items.add(model);
                            }
                        } else if ("category".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(
                                    searchManager.context, jsonObject, myBriefResponse);
                            // Category cards have no preference check; only a null model is
                            // skipped.
                            if (model != null) {
                                group.items.add(model);
                            }
                        } else if ("blogs".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(
                                    searchManager.context, jsonObject, myBriefResponse);
                            // The blog card key is per forum, like the trending card key.
                            if (model != null && PrefsUtil.getBooleanPrefOrTrue(searchManager.context,
                                    "show_feed_new_articles_card" + model.getForumID())) {
                                group.items.add(model);
                            }
                        } else if ("gallery".equals(feedType)) {
                            FeedRecommendDataModel model = FeedRecommendDataModel.parseData(
                                    searchManager.context, jsonObject, myBriefResponse);
                            // The gallery key is per forum too; for example, forum 7 reads
                            // "show_feed_gallery_card7".
                            if (model != null && PrefsUtil.getBooleanPrefOrTrue(searchManager.context,
                                    "show_feed_gallery_card" + model.getForumID())) {
                                group.items.add(model);
                            }
                        } else {
                            // Every other feed_type is parsed as a topic; topics whose
                            // getThumbType() returns 2 are left out.
                            Topic topic = ViewGroupUtilsApi14.parseFeedTopic(searchManager.context, jsonObject);
                            if (topic != null && topic.getThumbType() != 2) {
                                // Only a positive forum id triggers a lookup; an id that
                                // toIntOrZero turns into 0 leaves the topic's lite mode untouched.
                                int forumId = AppUtils.toIntOrZero(topic.getMelvodexForumId());
                                if (forumId > 0) {
                                    MelvodexForum forum = forumsById.get(forumId);
                                    // The ForumCache result is stored by id, so later topics from
                                    // the same forum reuse a forum once one has been found.
                                    if (forum == null) {
                                        forum = ForumCache.InstanceHolder.INSTANCE.getForumById(forumId);
                                        forumsById.put(forumId, forum);
                                    }
                                    // Lite mode is on only when the forum was found and reports
                                    // isLiteMode.
                                    topic.setLiteMode(forum != null && forum.isLiteMode());
                                }
                                group.items.add(topic);
                            }
                        }
                    }
                }
                // Assigned only after the loop finishes, so an exception from any entry leaves
                // transform null and the whole page is emitted as null.
                transform = group;
            }
        } catch (Exception e) {
        }

        emitter.onNext(transform);
        emitter.onCompleted();
    }

}
