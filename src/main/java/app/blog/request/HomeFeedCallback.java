/*
 * Converts the home feed response into four TypedValue2 sections, always in this order:
 * notifications, gallery, new articles and trending discussion. It emits the list once, then
 * completes. A JSONObject response fills each section from its part of the JSON. Anything else
 * yields the same four sections marked invalid, with the network error text as extra. Titles come
 * from string resources, and every section carries the configured forum id.
 */
package app.blog.request;

import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.HttpRequestHelper;
import app.forum.tasks.FeedParser;
import app.post.data.TypedValue2;
import app.util.JsonPrefs;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;

/**
 * Callback to parse and emit Home Feed API response.
 */
public class HomeFeedCallback extends HttpRequestHelper.JsonCallback {

    public final HomeFeedFetcher fetcher;
    public final Emitter emitter;

    public HomeFeedCallback(HomeFeedFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object data) {
        // The config supplies the context, the forum id and the gallery widths that all sections
        // share.
        FeedConfig config = fetcher.config;
        ArrayList<TypedValue2> typedValues = new ArrayList<>();
        // Any value that is not a JSONObject, including null, takes the error branch below.
        if (data instanceof JSONObject) {
            int notificationForumId = config.forum.getId();
            String notificationTitle = config.appContext.getString(R.string.upper_notifications);
            Context context = config.appContext;
            JSONObject json = (JSONObject) data;
            ArrayList<NotificationData> notifications;
            // notifications stays null, not an empty list, when JsonPrefs reports the object or
            // the notification array empty. A non-empty array whose entries all parse to null
            // gives an empty list.
            if (!JsonPrefs.isEmptyObject(json)) {
                notifications = new ArrayList<>();
                JSONArray notificationArray = json.optJSONArray("notification");
                if (!JsonPrefs.isEmptyArray(notificationArray)) {
                    for (int i = 0; i < notificationArray.length(); i++) {
                        // Entries that parse to null are skipped and do not count toward the cap.
                        // For example, with entries valid, null, valid and so on, the loop keeps
                        // going until five are kept or the array ends.
                        NotificationData notification = ViewGroupUtilsApi14.parseNotification(context, notificationArray.optJSONObject(i));
                        if (notification != null) {
                            notifications.add(notification);
                        }
                        // keep at most five notifications
                        if (notifications.size() >= 5) {
                            break;
                        }
                    }
                } else {
                    notifications = null;
                }
            } else {
                notifications = null;
            }
            // This section gets its data at construction; the other three are built with null and
            // have data assigned afterwards.
            TypedValue2 notificationValue = new TypedValue2<>(13, notificationForumId, notificationTitle, notifications);
            int galleryForumId = config.forum.getId();
            String galleryTitle = config.appContext.getString(R.string.upper_gallery);
            TypedValue2 galleryValue = new TypedValue2<>(15, galleryForumId, galleryTitle, null);
            int portraitWidth = config.portraitWidth;
            int landscapeWidth = config.landscapeWidth;
            int forumId = config.forum.getId();
            ArrayList galleryList;
            // An empty object gives null gallery data. Otherwise the gallery array is converted
            // using both widths and the forum id, then copied into an ArrayList.
            if (JsonPrefs.isEmptyObject(json)) {
                galleryList = null;
            } else {
                List galleryVMs = FeedGalleryVM.optFeedGalleryVMListInForumFeed(json.optJSONArray("gallery"),
                        portraitWidth, landscapeWidth, forumId);
                galleryList = new ArrayList<>(galleryVMs);
            }
            galleryValue.data = galleryList;
            int articleForumId = config.forum.getId();
            // The article title is lower-cased with the default locale, since toLowerCase is
            // called without a locale.
            String articleTitle = config.appContext.getString(R.string.new_articles).toLowerCase();
            TypedValue2 articleValue = new TypedValue2<>(3, articleForumId, articleTitle, null);
            // Articles and trending are both parsed from the whole response object, not from a
            // sub-array picked here.
            articleValue.data = FeedParser.parseBlogs(json);
            int trendingForumId = config.forum.getId();
            String trendingTitle = config.appContext.getString(R.string.trending_discussion_upper);
            TypedValue2 trendingValue = new TypedValue2<>(2, trendingForumId, trendingTitle, null);
            trendingValue.data = FeedParser.parseTrending(config.appContext, json);
            typedValues.add(notificationValue);
            typedValues.add(galleryValue);
            typedValues.add(articleValue);
            typedValues.add(trendingValue);
        } else {
            int notificationForumId = config.forum.getId();
            // In this branch the title text is assigned to key after construction, using the same
            // strings as the success branch.
            TypedValue2 notificationValue = new TypedValue2<>(13, notificationForumId, null);
            notificationValue.key = config.appContext.getString(R.string.upper_notifications);
            int galleryForumId = config.forum.getId();
            TypedValue2 galleryValue = new TypedValue2<>(15, galleryForumId, null);
            galleryValue.key = config.appContext.getString(R.string.upper_gallery);
            int articleForumId = config.forum.getId();
            TypedValue2 articleValue = new TypedValue2<>(3, articleForumId, null);
            articleValue.key = config.appContext.getString(R.string.new_articles).toLowerCase();
            int trendingForumId = config.forum.getId();
            TypedValue2 trendingValue = new TypedValue2<>(2, trendingForumId, null);
            trendingValue.key = config.appContext.getString(R.string.trending_discussion_upper);
            typedValues.add(notificationValue);
            typedValues.add(galleryValue);
            typedValues.add(articleValue);
            typedValues.add(trendingValue);
            // Every section is flagged invalid and given the network error message, so the
            // consumer still receives four entries.
            for (TypedValue2 value : typedValues) {
                value.valid = false;
                value.extra = config.appContext.getString(R.string.network_error);
            }
        }
        // Both branches reach this single emission, followed by onCompleted.
        emitter.onNext(typedValues);
        emitter.onCompleted();
    }
}
