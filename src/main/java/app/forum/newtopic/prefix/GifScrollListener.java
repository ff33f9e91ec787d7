/*
 * Scroll listener for the GIF search grid that asks the presenter for the next page once a
 * downward scroll reaches the end. Nothing happens while the presenter is already loading.
 */
package app.forum.newtopic.prefix;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity;

public class GifScrollListener extends RecyclerView.OnScrollListener {
  public final SearchGifActivity activity;

  public GifScrollListener(SearchGifActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (dy > 0) { //check for scroll down
      if (((GifSearchPresenter) activity.presenter).loading) return;
      int[] spans = new int[2];
      spans = activity.gridLayoutManager.findFirstVisibleItemPositions(spans);

      // The grid is read as two spans, and the smaller first position counts. The end is reached
      // when that position plus the visible child count covers the item count, for example 18 + 6
      // >= 24.
      int firstVisibleItems = Math.min(spans[0], spans[1]);
      // load the next page once the end of the list is visible
      if (firstVisibleItems + activity.gridLayoutManager.getChildCount() >= activity.gridLayoutManager.getItemCount())
        activity.presenter.search(activity.searchEditText.getText().toString(), true);
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
  }
}
