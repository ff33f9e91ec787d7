/*
 * Builds one recommendation card for a feed out of two JSON objects. The first is the card
 * descriptor, which holds the forum name and id, the feed type and id, the logo and the header.
 * The second is a shared response object with one section per card type. parseData reads the
 * descriptor, attaches the cached forum, then picks one static section parser by feed_type. That
 * parser pulls a list from responseData, keyed by feed id or forum id. Custom
 * readObject/writeObject persist only the identifying fields and the list; the transient display
 * fields exist only on objects produced by parseData.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.text.Html;

import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.parse.ForumJsonParser;
import app.util.DateUtils;
import app.util.JsonPrefs;
import app.util.StringUtils;
import app.util.ValueConverter;
import app.forum.viewmodel.TrendingTopicOrBlogViewModel;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedRecommendDataModel implements Serializable {
    private static final long serialVersionUID = -6324560909031963708L;
    public static final String KEY_GLOBAL = "global";

    /**
     * Raw list whose element type depends on feedType: MelvodexForum for recommend_forums,
     * TrendingTopicOrBlogViewModel for trendinglist, trend_tags and blogs, FeedGalleryVM for
     * gallery, InterestTagBean for category. Java serialization of this list succeeds only if
     * every element is Serializable.
     */
    private ArrayList dataList;
    private String feedType;
    private String forumName;
    private String forumID;
    private String flogo;
    private String fheaderImage;
    private String feedId;

    /**
     * Display fields set only inside parseData, and only by the branch matching the feed type; a
     * gallery card, for example, gets no title or iconUrl.
     */
    public transient String title;
    public transient String subTitle;
    public transient String iconUrl;
    public transient CardActionName headMoreActionName;
    public transient CardActionName seeMoreActionName;
    public transient boolean inForum;
    /**
     * Filled from the descriptor's feed_score and end_timestamp strings, for trendinglist and
     * gallery cards only.
     */
    public transient String startTime;
    public transient String endTime;
    public transient MelvodexForum mMelvodexForum;

    /**
     * Reads must follow writeObject's sequence exactly, including the second feedType entry, which
     * overwrites the first with the same value. An exception inside the first block stops the
     * remaining reads there, leaving those fields null.
     */
    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        try {
            feedType = (String) aInputStream.readObject();
            forumName = (String) aInputStream.readObject();
            forumID = (String) aInputStream.readObject();
            feedType = (String) aInputStream.readObject();
            feedId = (String) aInputStream.readObject();
            dataList = (ArrayList) aInputStream.readObject();
            fheaderImage = (String) aInputStream.readObject();
        } catch (Exception ignored) {
        }
        // flogo has its own try, so a stream that ends before it still restores the fields read
        // above, and flogo stays null.
        try {
            flogo = (String) aInputStream.readObject();
        } catch (Exception ignored) {
        }
    }


    /**
     * Only the seven private fields are written. The public transient display fields are not, so
     * after deserialization title, subTitle, iconUrl, the action names, the times and
     * mMelvodexForum are null and inForum is false.
     */
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        // The order here is the contract readObject depends on; reordering, adding or removing a
        // write means changing readObject the same way.
        try {
            aOutputStream.writeObject(feedType);
            aOutputStream.writeObject(forumName);
            aOutputStream.writeObject(forumID);
            aOutputStream.writeObject(feedType);
            aOutputStream.writeObject(feedId);
            aOutputStream.writeObject(dataList);
            aOutputStream.writeObject(fheaderImage);
        } catch (Exception ignored) {
        }
        // Written last and separately, matching the separate read of flogo in readObject.
        try {
            aOutputStream.writeObject(flogo);
        } catch (Exception ignored) {
        }
    }

    /**
     * Identity is forumID, feedId and feedType only; dataList and the display fields are ignored.
     * The receiver's three fields must be non-null, because equals is called on them, while the
     * argument's may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FeedRecommendDataModel) {
            FeedRecommendDataModel cast = (FeedRecommendDataModel) o;
            return forumID.equals(cast.forumID) &&
                    feedId.equals(cast.feedId) &&
                    feedType.equals(cast.feedType);
        } else
            return false;
    }

    /**
     * Lazily replaces a null list with an empty one, so callers never get null. This also covers
     * unknown feed types and a deserialization that stopped early.
     */
    public ArrayList getDataList() {
        if (dataList == null)
            dataList = new ArrayList<>();
        return dataList;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getFheaderImage() {
        return fheaderImage;
    }

    public String getFlogo() {
        return flogo;
    }

    public String getForumID() {
        return forumID;
    }

    public String getForumName() {
        return forumName;
    }


    public void setDataList(ArrayList dataList) {
        this.dataList = dataList;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setFheaderImage(String fheaderImage) {
        this.fheaderImage = fheaderImage;
    }

    public void setFlogo(String flogo) {
        this.flogo = flogo;
    }

    public void setForumID(String forumID) {
        this.forumID = forumID;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    /**
     * Looks up recommend_forums_arr and then the array stored under the forum id. Up to 10 entries
     * are parsed in order: 14 entries give the first 10. Returns null if resultMap is null or
     * empty or the section is absent, and an empty list if the forum id has no array.
     */
    public static ArrayList<MelvodexForum> getRecommendForums(JSONObject resultMap, String forumId) {
        if (resultMap == null || resultMap.length() == 0) return null;
        ArrayList<MelvodexForum> forumList = new ArrayList<>();

        JSONObject responseData = resultMap.optJSONObject("recommend_forums_arr");
        if (responseData == null) {
            return null;
        }
        JSONArray forumArray = responseData.optJSONArray(forumId);
        if (forumArray != null && forumArray.length() > 0) {
            for (int j = 0; j < forumArray.length() && forumList.size() < 10; j++) {
                JSONObject forumObject = forumArray.optJSONObject(j);
                MelvodexForum ntapatalkForum = ForumJsonParser.parseForum(forumObject);
                forumList.add(ntapatalkForum);
            }
        }


        return forumList;
    }

    /**
     * Returns null if responseData is null or the matching branch finds no items. For a feed_type
     * none of the branches recognise, the model comes back with identifiers only and dataList
     * unset.
     */
    public static FeedRecommendDataModel parseData(Context context, JSONObject feedCard,
                                                   JSONObject responseData) {
        if (responseData == null)
            return null;
        FeedRecommendDataModel recommendDataModel = new FeedRecommendDataModel();

        JsonPrefs jsonPrefs = new JsonPrefs(feedCard);
        recommendDataModel.setForumName(jsonPrefs.getString("fname", ""));
        recommendDataModel.setForumID(jsonPrefs.getString("fid", ""));

        // The cached forum is attached before the feed type is known, so every card type carries
        // it if the cache has one.
        if (recommendDataModel.getForumID() != null) {
            recommendDataModel.mMelvodexForum = ForumCache.InstanceHolder.INSTANCE.getForumByIdString(recommendDataModel.getForumID());
        }

        recommendDataModel.setFeedType(jsonPrefs.getString("feed_type", ""));
        recommendDataModel.setFeedId(jsonPrefs.getString("feed_id", ""));
        recommendDataModel.setFlogo(jsonPrefs.getString("flogo", ""));
        // fheader is optional; when present, only its header_img_url is kept.
        if (jsonPrefs.getJsonObject("fheader") != null)
            recommendDataModel.setFheaderImage(jsonPrefs.getJsonObject("fheader").optString("header_img_url"));

        // Recommended forums are keyed by the forum id, not by the feed id.
        if ("recommend_forums".equals(recommendDataModel.getFeedType())) {
            ArrayList<MelvodexForum> dataList = getRecommendForums(responseData, recommendDataModel.getForumID());
            if (AppUtils.isEmpty(dataList)) return null;
            recommendDataModel.title = context.getString(R.string.you_might_also_like);
            recommendDataModel.setDataList(dataList);
        } else if ("trendinglist".equals(recommendDataModel.getFeedType())) {
            recommendDataModel.startTime = jsonPrefs.getString("feed_score", "");
            recommendDataModel.endTime = jsonPrefs.getString("end_timestamp", "");
            // Forum trending is keyed by the feed id; blogs below are keyed by the forum id.
            ArrayList dataList = getForumTrending(context, responseData, recommendDataModel.getFeedId());
            if (dataList == null || dataList.size() == 0) return null;

            // Lower-cased forum name for trendinglist and blogs cards, whereas the global trending
            // title is upper-cased.
            recommendDataModel.title = recommendDataModel.getForumName().toLowerCase();
            recommendDataModel.iconUrl = recommendDataModel.getFlogo();
            recommendDataModel.subTitle = context.getString(R.string.recommend_topic_title);
            recommendDataModel.headMoreActionName = CardActionName.TrendingCard_Feed_ForumTrendingHeadMore;
            recommendDataModel.seeMoreActionName  = CardActionName.TrendingCard_Feed_ForumTrendingSeeMore;
            recommendDataModel.inForum = false;
            recommendDataModel.setDataList(dataList);
        } else if ("trend_tags".equals(recommendDataModel.getFeedType())) {
            ArrayList dataList = getGlobalTrending(context, responseData);
            if (dataList == null || dataList.size() == 0) return null;

            recommendDataModel.title = context.getString(R.string.trending_in_melvodex).toUpperCase();
            recommendDataModel.iconUrl = "drawable://2131231773";
            recommendDataModel.subTitle = context.getString(R.string.recommend_topic_title);
            recommendDataModel.headMoreActionName = CardActionName.TrendingCard_Global_TrendingHeadMore;
            recommendDataModel.seeMoreActionName = CardActionName.TrendingCard_Global_TrendingSeeMore;
            recommendDataModel.inForum = false;
            recommendDataModel.setDataList(dataList);
        } else if ("blogs".equals(recommendDataModel.getFeedType())) {
            ArrayList dataList = getRecommendBlog(context, responseData, recommendDataModel.getForumID());
            if (dataList == null || dataList.size() == 0) return null;

            recommendDataModel.title = recommendDataModel.getForumName().toLowerCase();
            recommendDataModel.iconUrl = recommendDataModel.getFlogo();
            recommendDataModel.subTitle = context.getString(R.string.new_articles);
            recommendDataModel.headMoreActionName = CardActionName.TrendingCard_Feed_NewArticlesHeadMore;
            recommendDataModel.seeMoreActionName= CardActionName.TrendingCard_Feed_NewArticlesSeeMore;
            recommendDataModel.inForum = false;
            recommendDataModel.setDataList(dataList);
        } else if ("gallery".equals(recommendDataModel.getFeedType())) {
            // Gallery item widths are computed first and passed to the parser. If anything in this
            // block throws, the model is still returned, with dataList left unset.
            try {
                int[] size = FeedGalleryVM.getGalleryItemViewPortraitAndLandscapeWidths(context);
                recommendDataModel.startTime = jsonPrefs.getString("feed_score", "");
                recommendDataModel.endTime = jsonPrefs.getString("end_timestamp", "");
                ArrayList dataList = getForumGallery(responseData, recommendDataModel.getFeedId(), recommendDataModel.getForumID(), size[0], size[1]);
                if (AppUtils.isEmpty(dataList)) return null;
                recommendDataModel.setDataList(dataList);
            } catch (Exception ignored) { }
        } else if ("category".equals(recommendDataModel.getFeedType())) {
            // The title and inForum are set before the emptiness check, but an empty list still
            // makes parseData return null.
            ArrayList dataList = getRecommendCategory(responseData);
            recommendDataModel.title = context.getString(R.string.explore);
            recommendDataModel.inForum = false;
            if (AppUtils.isEmpty(dataList)) return null;
            recommendDataModel.setDataList(dataList);
        }

        return recommendDataModel;
    }

    /**
     * Reads the gallery section and the array stored under feedId. The array may be null and is
     * passed on as is. forumId is converted to an int with 0 as the default, and the parser's
     * result is copied into a new ArrayList. Returns null when responseData is null or empty or
     * "gallery" is absent.
     */
    public static ArrayList<FeedGalleryVM> getForumGallery(JSONObject responseData, String feedId, String forumId, int portraitWidth, int landscapeWidth) {
        if (responseData == null || responseData.length() == 0) return null;
        ArrayList<FeedGalleryVM> dataList = null;

        JSONObject gallery = responseData.optJSONObject("gallery");
        if (gallery == null) {
            return null;
        }

        JSONArray jsonArray = gallery.optJSONArray(feedId);
        int fint = ValueConverter.toIntegerOrDefault(forumId, Integer.valueOf(0)).intValue();
        dataList = new ArrayList<>(FeedGalleryVM.optFeedGalleryVMListInTKFeedOrGalleryActivity(jsonArray, portraitWidth, landscapeWidth, fint));
        return dataList;
    }

    /**
     * Returns null when "trendinglist" is absent and an empty list when feedId has no entry. It
     * takes at most the first 5 topics and skips entries that fromJson returns as null. A feed
     * object without a "topics" array gives an empty list.
     */
    public static ArrayList<TrendingTopicOrBlogViewModel> getForumTrending(Context context, JSONObject responseData, String feedId) {
        if (responseData == null || responseData.length() == 0) return null;
        ArrayList<TrendingTopicOrBlogViewModel> dataList = null;

        JSONObject trendingList = responseData.optJSONObject("trendinglist");
        if (trendingList == null) {
            return null;
        }
        dataList = new ArrayList<>();
        JSONObject object = trendingList.optJSONObject(feedId);

        if (object == null) return dataList;

        JSONArray jsonArray = object.optJSONArray("topics");
        if (jsonArray == null) return dataList;
        // The smart-time setting is read once per call and passed to every fromJson call.
        boolean isShowDateStamp = DateUtils.isSmartTimeEnabled(context);
        // The bound counts positions, not items kept: with 7 topics of which positions 1 and 3
        // give null, only 3 items are added.
        for (int i = 0; i < jsonArray.length() &&  i < 5; i++) {
            TrendingTopicOrBlogViewModel trendingTopicOrBlogViewModel = TrendingTopicOrBlogViewModel.fromJson(context, isShowDateStamp,jsonArray.optJSONObject(i));
            if (trendingTopicOrBlogViewModel != null)
                dataList.add(trendingTopicOrBlogViewModel);
        }
        return dataList;
    }

    /**
     * Reads the top-level "trending" array, which is not keyed by feed. Returns null when
     * responseData is null or empty or the array is absent. The first five entries are taken.
     */
    public static ArrayList<TrendingTopicOrBlogViewModel> getGlobalTrending(Context context, JSONObject responseData) {
        if (responseData == null || responseData.length() == 0) return null;

        ArrayList<TrendingTopicOrBlogViewModel> dataList = null;
        JSONArray trendingArray = responseData.optJSONArray("trending");
        if (trendingArray == null) {
            return null;
        }
        dataList = new ArrayList<>();
        boolean isShowDateStamp = DateUtils.isSmartTimeEnabled(context);
        for (int i = 0; i < trendingArray.length() && i < 5; i++) {
            // fromJson results are added without a null check, unlike getForumTrending, so the
            // list always has min(length, 5) entries.
            dataList.add(TrendingTopicOrBlogViewModel.fromJson(context, isShowDateStamp, trendingArray.optJSONObject(i)));
        }

        return dataList;
    }

    /**
     * parseData passes the forum id as feedId. Returns an empty list rather than null when "blogs"
     * is absent or has no entry for the key; null only for null or empty responseData. At most the
     * first five blog entries are converted.
     */
    public static ArrayList<TrendingTopicOrBlogViewModel> getRecommendBlog(Context context, JSONObject responseData, String feedId) {
        if (responseData == null || responseData.length() == 0) return null;
        ArrayList<TrendingTopicOrBlogViewModel> dataList = new ArrayList<>();
        JSONObject blogs = responseData.optJSONObject("blogs");
        if (blogs == null) {
            return dataList;
        }
        JSONObject object = blogs.optJSONObject(feedId);

        if (object == null) return dataList;
        JSONArray jsonArray = object.optJSONArray("blogs");
        boolean isShowDateStamp = DateUtils.isSmartTimeEnabled(context);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int m = 0; m < jsonArray.length() && m < 5; m++) {
                BlogListItem blogListItem = ViewGroupUtilsApi14.parseBlog(jsonArray.optJSONObject(m));
                TrendingTopicOrBlogViewModel blogViewModel = null;
                if (blogListItem != null) {
                    blogViewModel = new TrendingTopicOrBlogViewModel();
                    blogViewModel.blogItem = blogListItem;
                    // Marks the view model as a blog entry; blogItem is set alongside it.
                    blogViewModel.type = 3;
                    blogViewModel.title = blogListItem.getBlogTitle();
                    blogViewModel.forumName = blogViewModel.blogItem.getUserName();
                    // Thumbnail fallback with a preview bean: its thumb URL, then its origin URL,
                    // then the item's preview image. Without a bean, only the preview image is
                    // tried, and thumbUrl stays unset if that is empty.
                    if (blogViewModel.blogItem.getPreviewInfoBean() != null) {
                        if (StringUtils.isNotEmpty(blogListItem.getPreviewInfoBean().getThumbUrl())) {
                            blogViewModel.thumbUrl = blogListItem.getPreviewInfoBean().getThumbUrl();
                        } else if (StringUtils.isNotEmpty(blogListItem.getPreviewInfoBean().getOriginUrl())) {
                            blogViewModel.thumbUrl = blogListItem.getPreviewInfoBean().getOriginUrl();
                        } else if (StringUtils.isNotEmpty(blogListItem.getPreviewImage())) {
                            blogViewModel.thumbUrl = blogListItem.getPreviewImage();
                        }
                    } else {
                        if (StringUtils.isNotEmpty(blogViewModel.blogItem.getPreviewImage())) {
                            blogViewModel.thumbUrl = blogViewModel.blogItem.getPreviewImage();
                        }
                    }

                    // A timestamp that fails to convert leaves timeStamp at its value in the new
                    // object.
                    try {
                        blogViewModel.timeStamp = Integer.valueOf(blogViewModel.blogItem.getTimeStamp());
                    } catch (Exception ignored) {
                    }

                    // A zero timestamp leaves timeText unset. Otherwise smart time chooses
                    // relative text over a formatted date.
                    if (blogViewModel.timeStamp != 0) {
                        if (isShowDateStamp)
                            blogViewModel.timeText = AppUtils.formatRelativeTime(context, blogViewModel.timeStamp);
                        else
                            blogViewModel.timeText = AppUtils.formatDateTime(context, blogViewModel.timeStamp);
                    }

                    // The blog title is rendered from HTML for display, while title keeps the raw
                    // string.
                    blogViewModel.titleSpan = Html.fromHtml(blogViewModel.title);
                }

                if (blogViewModel != null)
                    dataList.add(blogViewModel);
            }
        }
        return dataList;
    }

    /**
     * Returns null when responseData is null or empty or has no "category" object. Otherwise the
     * list comes entirely from getFeedInerestTags, replacing the empty list made above.
     */
    public static ArrayList<InterestTagBean> getRecommendCategory(JSONObject responseData) {
        if (responseData == null || responseData.length() == 0) return null;
        ArrayList<InterestTagBean> dataList = new ArrayList<>();
        JSONObject object = responseData.optJSONObject("category");
        if (object == null) {
            return null;
        }
        dataList = InterestTagBean.getFeedInerestTags(object);
        return dataList;
    }
}
