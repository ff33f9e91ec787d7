package com.syledor.tapatalkpro.activity.forum.feed;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.gallery.GalleryConfig;
import app.feed.gallery.GalleryFeedAdapter;
import app.feed.gallery.GalleryImagesFetchAction;
import app.feed.gallery.GalleryImagesParser;
import app.feed.gallery.GalleryRefreshListener;
import app.feed.gallery.GalleryScrollListener;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A forum's photo gallery, opened from a feed's gallery card with "melvodex_forum_id": the forum's
 * images in two columns, a page at a time as the grid reaches its end (GalleryScrollListener),
 * pulled down to start again (GalleryRefreshListener); an image opens its thread.
 */
public class FeedGalleryActivity extends BaseToolbarActivity implements GalleryFeedAdapter.GalleryActionHost {

    public int forumId;
    /**
     * Pages count from 1; page 1 is the one that replaces the grid.
     */
    public int page = 1;
    public boolean isRefreshing;
    public boolean isLoadingMore;
    public boolean noMoreData;
    public GalleryConfig config;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public StaggeredGridLayoutManager layoutManager;
    public GalleryFeedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
        config = new GalleryConfig(this);
        recyclerView = new RecyclerView(this);
        // Two columns, each of its own height, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryFeedAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new GalleryScrollListener(this));
        swipeRefresh = new SwipeRefreshLayout(this);
        swipeRefresh.addView(recyclerView);
        swipeRefresh.setOnRefreshListener(new GalleryRefreshListener(this));
        setContentView(swipeRefresh);
        // The first load counts as a refresh, so a load-more isn't started on top of it.
        isRefreshing = true;
        loadPage(1);
    }

    /** No pull to refresh while the next page loads. */
    public void prepareLoadMore() {
        // Turned back on in loadPage's answer, whether the page had images or not.
        swipeRefresh.setEnabled(false);
    }

    /** One page of the forum's images: the first replaces the grid, the others add to it; an empty page ends it. */
    public void loadPage(final int page) {
        String fid = String.valueOf(forumId);
        // Images that arrive faster than the chain takes them are buffered, not dropped.
        Observable.create(new GalleryImagesFetchAction(config, fid, page), Emitter.BackpressureMode.BUFFER)
                .map(new GalleryImagesParser(config, fid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1<List<FeedGalleryVM>>() {
                    @Override
                    public void call(List<FeedGalleryVM> images) {
                        if (page == 1) {
                            // Page 1 is a refresh: old images go first, so the grid doesn't show
                            // them twice.
                            adapter.getItems().clear();
                        }
                        // The loading rows are removed before the new images, so they don't stay
                        // between pages.
                        adapter.removeAllLoading();
                        adapter.getItems().addAll(images);
                        // An empty page ends the paging; any later page with images sets it back
                        // to false.
                        noMoreData = images.isEmpty();
                        isRefreshing = false;
                        isLoadingMore = false;
                        swipeRefresh.setRefreshing(false);
                        swipeRefresh.setEnabled(true);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
