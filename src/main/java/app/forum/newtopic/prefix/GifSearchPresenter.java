/*
 * Drives GIF search for a search view. search decides whether to start a fresh query or load the
 * next page. fetch builds an Rx stream that calls Giphy, maps the media to gallery items off the
 * main thread, and delivers them to onResults on the main thread. The state shared across these
 * calls is the query, the paging offset, the loading flag, the cached trending list and the live
 * subscription. showKeyboard creates the API client, so it must run before any fetch; reset drops
 * the client and the other state.
 */
package app.forum.newtopic.prefix;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.mvp.view.ContextView;

import app.forum.cache.AppUtils;
import app.toolbar.BaseForumActivity;
import app.util.StringUtils;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GifSearchPresenter extends SearchPresenter {

    public GPHApiClient apiClient;

    /**
     * Cached first page of trending results, stored only for an empty query. An empty box can then
     * show it again without a request.
     */
    public List<ImageItem> results = null;
    public String query = "";
    public boolean loading = false;
    /**
     * Number of items already received for the current query, sent as the next request's offset.
     */
    public int offset = 0;

    public Subscription searchSubscription;

    public GifSearchPresenter(TopicSearchView view) {
        super(view);
    }

    @Override
    public void search(String searchString, boolean loadMore) {
        TopicSearchView view = getView();
        if (null == view) return;
        // A load-more is ignored while one is still loading. A new search is never ignored, and
        // fetch cancels whatever is running.
        if (loadMore && loading) return; // there is a outstanding query already
        query = searchString;

        if (loadMore) {
            loading = true;
            view.showLoading();
        } else {
            // A new search resets paging and the loading flag, then shows the empty state until
            // results arrive.
            loading = false;
            offset = 0;
            view.showEmpty();
        }

        if (StringUtils.isEmptyString(query)) {
            // For an empty query, trending GIFs are fetched when nothing is cached or when more
            // pages are wanted. Otherwise the cached first page is shown again with no request.
            if (AppUtils.isEmpty(results) || loadMore) {
                fetch("");
            } else {
                view.showGifs(results);
            }
        } else {
            fetch(searchString);
        }
    }

    public final void handleResponse(Emitter<List<Media>> emitter, ListMediaResponse response, Throwable e) {
        if (response != null && response.getData() != null) {
            emitter.onNext(response.getData());
            emitter.onCompleted();
        } else {
            // A failed call with no throwable still ends the stream with an error, using a generic
            // exception.
            emitter.onError(e == null ? new RuntimeException("Empty response") : e);
        }
    }

    public void showKeyboard() {
        apiClient = new GPHApiClient("YOUR_GIPHY_API_KEY");

        TopicSearchView view = getView();
        if (null == view) return;
        if (view.getHostContext() == null) return;

        // shows the soft keyboard for the currently focused view
        Activity activity = (Activity) view.getHostContext();

        if (activity == null) return;
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure while showing the keyboard is swallowed; showSoftInput targets whichever
            // view currently has focus.
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ignored) {
        }
    }

    public void reset() {
        apiClient = null;
        if (results != null) {
            results.clear();
            results = null;
        }
        query = null;
        offset = 0;
        // The running request is unsubscribed so its results cannot reach onResults after the
        // reset.
        if (null != searchSubscription && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        ContextView contextView = getView();
        if (null == contextView) return;
        if (contextView.getHostContext() == null) return;
        AppUtils.hideKeyboardView(contextView.getHostContext(), ((BaseForumActivity) contextView.getHostContext()).getCurrentFocus());
    }

    public final void onResults(List<ImageItem> r) {
        TopicSearchView view = getView();
        if (null == view) return;
        if (view.getHostContext() == null) return;
        loading = false;
        // For an empty result on the first page, an empty query shows retry and a non-empty query
        // hides the empty state. On later pages only the loading indicator is hidden.
        if (AppUtils.isEmpty(r)) {
            if (offset == 0) {
                if (StringUtils.isEmptyString(query))
                    view.showRetry();
                else
                    view.hideEmpty();
            } else {
                view.hideLoading();
            }
        } else {
            // The first page replaces the shown list and later pages append to it. Only trending
            // results, those with an empty query, are cached.
            if (offset == 0) {
                view.hideEmpty();
                if (StringUtils.isEmptyString(query)) {
                    results = r;
                }
                view.showGifs(r);
            } else {
                view.appendGifs(r);
            }
            // The offset grows by the item count, capped at 25. For example, a first page of 25
            // moves it to 25, and a later page of 10 moves it to 35.
            offset += Math.min(r.size(), 25);
        }
    }

    public final void fetch(final String query) {
        Emitter.BackpressureMode backpressureMode = Emitter.BackpressureMode.BUFFER;

        // Any earlier request is unsubscribed first, so only the latest query can deliver results.
        if (null != searchSubscription && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }

        // The API call starts on the subscribing thread. The first observeOn moves the mapping
        // onto the io scheduler, and the second brings the results back to the main thread. Errors
        // go to SearchErrorAction.
        searchSubscription = Observable.create(
                StringUtils.isEmptyString(query) ? new TrendingGifAction(this) : new GifFetchAction(this, query),
                backpressureMode)
                .observeOn(Schedulers.io())
                .map(new GifItemMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> onResults((List<ImageItem>) r), new SearchErrorAction(this));
    }
}
