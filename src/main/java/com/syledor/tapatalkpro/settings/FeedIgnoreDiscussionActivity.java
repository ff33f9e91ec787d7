/*
 * Shows a paged list of ignored discussions. onCreate wires a RecyclerView to
 * DiscussionIgnoreAdapter, adds a scroll listener and a presenter, and then requests the first
 * page. loadMore posts page and perpage to the ignored-discussions endpoint, and
 * IgnoreListCallback hands the response to the presenter, whose listener is PageListener.
 * isLoading, lastPage and page are the state shared between loadMore and PageListener. A "loading"
 * string item in the adapter's list marks the pending request.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;
import app.forum.tasks.IgnoreDiscussionPresenter;
import app.forum.tasks.IgnoreListCallback;
import app.post.data.ImageInfo;
import app.settings.notify2.DiscussionIgnoreAdapter;
import app.settings.notify2.FeedScrollListener;
import app.settings.notify2.IgnoreFeedListener;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The discussions that the account ignored in its feed, loaded a page at a time from the vendor
 * API as the list scrolls to its end. Tapping one offers "undo_ignore", which takes it off the list;
 * with none left, the empty view shows instead of the list.
 */
public class FeedIgnoreDiscussionActivity extends BaseToolbarActivity {
    /**
     * Page size sent as perpage, and also the threshold for the end of paging: a page with fewer
     * items than this is taken as the last.
     */
    public static final int PER_PAGE = 20;

    public Activity hostActivity;
    public Activity selfActivity;
    public LinearLayoutManager layoutManager;
    public DiscussionIgnoreAdapter ignoreFeedAdapter;
    public View contentLayout;
    public View emptyLayout;
    public IgnoreDiscussionPresenter presenter;
    /**
     * True from loadMore until PageListener runs, so repeated scroll events never start a second
     * request for the same page.
     */
    public boolean isLoading;
    /** Set once a page comes back short or the load fails, so scrolling asks for no more. */
    public boolean lastPage;
    /**
     * 1-based, and advanced only when a page arrives, so a failed load never skips a page.
     */
    public int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        selfActivity = this;
        setContentView(R.layout.feedignorediscussion);
        setupToolbar(findViewById(R.id.toolbar));
        contentLayout = findViewById(R.id.recyclerview);
        emptyLayout = findViewById(R.id.no_data);
        RecyclerView recyclerView = (RecyclerView) contentLayout;
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ignoreFeedAdapter = new DiscussionIgnoreAdapter(this);
        ignoreFeedAdapter.listener = new IgnoreFeedListener(this);
        recyclerView.setAdapter(ignoreFeedAdapter);
        recyclerView.addOnScrollListener(new FeedScrollListener(this));
        presenter = new IgnoreDiscussionPresenter(this);
        presenter.listener = new PageListener();
        loadMore();
    }

    /** Asks for the next page, with the loading row at the end of the list until it comes. */
    public void loadMore() {
        // Both guards are needed: without isLoading, scrolling would duplicate requests; without
        // lastPage, it would keep asking past the end.
        if (isLoading || lastPage) return;
        isLoading = true;
        // The marker shares the item list with the discussions. PageListener removes it by
        // equality before adding results, and only one can exist because of the isLoading guard.
        ignoreFeedAdapter.getItems().add("loading");
        ignoreFeedAdapter.notifyDataSetChanged();
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("perpage", PER_PAGE);
        // The callback routes the reply through the presenter, which calls
        // PageListener.onPageLoaded on this activity.
        new HttpRequestHelper(this).postMap(AppUtils.buildUrl(this, "https://api.forumservice.example/api/feed/ignored_discussions"),
                params, new IgnoreListCallback(presenter));
    }

    /** Takes a loaded page (null when the load failed) into the list. */
    public class PageListener implements IgnoreDiscussionPresenter.Listener {
        public void onPageLoaded(ArrayList<ImageInfo> list) {
            isLoading = false;
            // remove(Object) drops the single marker string and leaves the discussion items
            // untouched.
            ignoreFeedAdapter.getItems().remove("loading");
            // For example, 20 items means more may follow; 7 items ends paging; null (a failed
            // load) also ends it, so a failure stops further requests.
            if (list == null || list.size() < PER_PAGE) {
                lastPage = true;
            }
            if (list != null) {
                ignoreFeedAdapter.getItems().addAll(list);
                // Advanced only here, so the next loadMore asks for the following page.
                page++;
            }
            ignoreFeedAdapter.notifyDataSetChanged();
            // Checked after the marker is removed, so a first page with zero items shows the
            // no_data view instead of an empty list.
            boolean empty = ignoreFeedAdapter.getItems().isEmpty();
            contentLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
            emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }
}
