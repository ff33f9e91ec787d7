/*
 * Extends the endless-scroll listener for the feed list. It asks the fragment for another page
 * when the base class reports the end of the list. On every scroll it checks the visible rows for
 * the VIP card and logs one analytics event for it. Both paths read and change state shared with
 * FeedFragment.
 */
package app.feed.card;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.EndlessScrollListener;
import app.util.ErrorLogger;

import com.melvodex.base.analytics.MelvodexTracker;

public class FeedScrollListener extends EndlessScrollListener {
  public final FeedFragment fragment;

  public FeedScrollListener(FeedFragment fragment, LinearLayoutManager linearLayoutManager) {
    super(linearLayoutManager);
    this.fragment = fragment;
  }

  @Override
  public void onLoadMore(int current_page) {
    // The next page is requested only while hasMore is false and no fetch is running. The loading
    // row is added before fetchFeed(false), so it is already in the list while that fetch runs.
    if (!fragment.hasMore && !fragment.loading) {
      fragment.adapter.addMelvodexLoading();
      fragment.fetchFeed(false);
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    try {
      // pendingRefresh works as a one-shot latch: once the VIP card has been logged, later scrolls
      // return here without scanning rows.
      if (fragment.pendingRefresh || !fragment.isVisible()) return;
      int firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
      int lastVisibleItem = fragment.layoutManager.findLastVisibleItemPosition();
      // The bounds are inclusive, so the last visible row is checked too.
      for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
        if ("item_vip_ads".equals(fragment.adapter.getItem(i))) {
          fragment.pendingRefresh = true;
          MelvodexTracker.getInstance()
              .logEvent2("Feed View VIP Card");
        }
      }
    } catch (Exception e) {
      // Failures from the layout manager or adapter are logged so they do not escape the scroll
      // callback.
      ErrorLogger.log(e);
    }
  }
}
