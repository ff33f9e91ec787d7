/*
 * Loads the next page of private messages when the user scrolls down to the end of the owning
 * fragment's list. It reads positions from the fragment's layout manager and uses the fragment's
 * isLoading and hasMore flags to decide whether to fetch.
 */
package app.pm.content;

import androidx.recyclerview.widget.RecyclerView;

public class InboxScrollListener extends RecyclerView.OnScrollListener {

  public final MessageListFragment owner;

  public InboxScrollListener(MessageListFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    if (dy > 0) {
      if (!owner.isLoading && owner.hasMore) {
        // Example: first visible position 40 with 10 attached children and 50 items gives 50 >=
        // 50, so the next page is requested.
        int firstVisibleItem = owner.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = owner.layoutManager.getChildCount();
        int totalItemCount = owner.layoutManager.getItemCount();

        // Near the end of the list: load the next page
        if (visibleItemCount + firstVisibleItem >= totalItemCount) {
          // isLoading is set before fetching so that further scroll events skip this block and do
          // not request the same page again.
          owner.isLoading = true;
          owner.adapter.addMelvodexLoading();
          owner.fetchMessages();
        }
      }
    }
  }
}
