/*
 * Runs trending-topic searches as rx Observables. searchTrending creates a TrendingSearchTask, and
 * on subscription its call posts key, page and timestamp on top of the buildConfigMap fields.
 * TopicListCallback then emits one TopicFeedItem and completes, on both success and error.
 */
package app.account.sync;

import android.content.Context;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.text.StringHelper;
import app.topic.feed.TopicFeedItem;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class SearchTrendingRepo {

    public Context context;
    public SearchSession helper;

    public SearchTrendingRepo(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * topPosts is sent as the page field; for example, searchTrending("cats", 2, 0L) posts
     * key=cats, page=2 and timestamp=0.
     */
    public Observable<TopicFeedItem> searchTrending(
            final String key, final int topPosts, final long timestamp) {
        // With BUFFER, the single TopicFeedItem is held until it is requested.
        return Observable.create(
                new TrendingSearchTask(this, key, topPosts, timestamp), Emitter.BackpressureMode.BUFFER);
    }

    public static class TrendingSearchTask implements Action1 {
        final String key;
        final int page;
        final SearchTrendingRepo repo;
        final long timestamp;

        TrendingSearchTask(SearchTrendingRepo searchTrendingRepo, String key, int page, long timestamp) {
            this.repo = searchTrendingRepo;
            this.key = key;
            this.page = page;
            this.timestamp = timestamp;
        }

        @Override
        public void call(Object obj) {
            Emitter emitter = (Emitter) obj;
            HashMap<String, Object> configMap =
                    StringHelper.buildConfigMap(this.repo.context, true, true);
            // These puts come after buildConfigMap, so they replace any base field named key, page
            // or timestamp.
            configMap.put("key", this.key);
            configMap.put("page", Integer.valueOf(this.page));
            configMap.put("timestamp", Long.valueOf(this.timestamp));
            OkTkAjaxAction action = new OkTkAjaxAction(this.repo.context);
            TopicListCallback callback = new TopicListCallback(this, emitter);
            HashMap<String, String> params = new HashMap<>();
            for (Map.Entry<String, Object> entry : configMap.entrySet()) {
                try {
                    // A null key throws here and leaves "key" out of the form.
                    params.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                }
            }
            String url = "https://apis.forumhub.example/search_trending_v2";
            RequestCall requestCall = StringHelper.buildPostRequest(url, params);
            // The setters run only if OkTkAjaxAction starts with a positive timeout, because none
            // is set here.
            if (action.timeout > 0) {
                requestCall.writeTimeOut(action.timeout);
                requestCall.readTimeOut(action.timeout);
            }
            requestCall.syncExecute(
                    OkHttpManager.getInstance(action.context),
                    new PostObjectCallback(action, callback, url, params));
        }
    }
}
