package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list view of the list screens: a RecyclerView that keeps the screen's load-more listener,
 * whether more pages remain and whether the loading footer shows.
 */
public class TkRecyclerView extends RecyclerView {
    public LoadingListener loadingListener;
    /**
     * Set by the screen once the last page has arrived; while true, scrolling calls onLoadMore no
     * more.
     */
    public boolean noMore;
    public boolean footViewVisible;
    public boolean loadingMoreEnabled = true;

    public TkRecyclerView(Context context) {
        super(context);
    }

    public TkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /** A list that comes whole loads no more pages. */
    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
    }

    public void setFootViewVisible(boolean visible) {
        this.footViewVisible = visible;
    }

    /**
     * The screen that loads the next page.
     */
    public interface LoadingListener {
        void onLoadMore();
    }

    /** Scrolled down to the last row while more pages remain: the screen loads the next one. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy > 0 limits this to downward scrolls, and canScrollVertically(1) false means the last
        // row is in view. Every such scroll event calls onLoadMore again, so the listener must
        // ignore calls while a page is loading.
        if (loadingListener != null && loadingMoreEnabled && !noMore && dy > 0 && !canScrollVertically(1)) {
            loadingListener.onLoadMore();
        }
    }
}
