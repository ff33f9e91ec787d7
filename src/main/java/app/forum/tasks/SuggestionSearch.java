/*
 * Provides an Observable of suggestion lists for a query text. Each subscription runs
 * SuggestionQuery, which builds a GET URL for the suggestion service from the app's language code
 * and the encoded query. It runs the request with syncExecute and lets SuggestionCallback filter
 * the response and emit it. The limit field on this object caps how many suggestions each list
 * holds.
 */
package app.forum.tasks;

import android.content.Context;
import android.net.Uri;

import app.forum.cache.AppUtils;
import app.model.PagedList;
import app.account.GetArrayCallback;
import app.network.request.OkHttpManager;
import app.util.StringUtils;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class SuggestionSearch {
    public Context context;
    /**
     * No cap by default; set this before subscribing to shorten the lists.
     */
    public int limit = Integer.MAX_VALUE;

    public SuggestionSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public Observable<PagedList<String>> searchSuggestions(String query) {
        // BUFFER keeps emitted lists until the subscriber requests them. The Action1 runs again
        // for each subscription, sending a new request each time.
        return Observable.create(new SuggestionQuery(this, query),
                Emitter.BackpressureMode.BUFFER);
    }

    // Requests the suggestions for one query text and emits them
    public static class SuggestionQuery implements Action1 {
        public final SuggestionSearch search;
        public final String queryText;

        public SuggestionQuery(SuggestionSearch search, String queryText) {
            this.search = search;
            this.queryText = queryText;
        }

        @Override
        public void call(Object o) {
            Emitter emitter = (Emitter) o;
            OkTkAjaxAction action = new OkTkAjaxAction(search.context);
            Context context = search.context;
            // Stays empty when there is no context or the query text is empty.
            String url = "";
            if (context != null && !StringUtils.isEmptyString(queryText)) {
                // Uri.encode escapes the query, so spaces and symbols in it do not break the URL.
                url = AppUtils.appendParams("http://suggestqueries.google.com/complete/search",
                        "output=firefox",
                        StringHelper.newBuilderFromString("hl=")
                                .append(AppUtils.getLanguageCode(context)).toString(),
                        StringHelper.newBuilderFromString("q=").append(Uri.encode(queryText)).toString(),
                        "&oe=utf-8");
            }
            SuggestionCallback callback =
                    new SuggestionCallback(this, emitter);
            // Timeouts are set below only when the action's timeout is positive.
            RequestCall call = new GetBuilder().url(url).build();
            long timeout = action.timeout;
            if (timeout > 0L) {
                call.writeTimeOut(timeout);
                call.readTimeOut(action.timeout);
            }
            // GetArrayCallback gets the URL and passes the response to SuggestionCallback, which
            // emits on this emitter.
            call.syncExecute(OkHttpManager.getClient(action.context),
                    new GetArrayCallback(action, callback, url));
        }
    }
}
