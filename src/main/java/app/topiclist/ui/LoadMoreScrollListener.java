/*
 * Asks TopicListFragment for the next batch of topics when its list is scrolled to the end, using
 * the fragment's layout manager, loading flag, offset and unreadCount.
 */
package app.topiclist.ui;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final TopicListFragment fragment;

    public LoadMoreScrollListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = fragment.layoutManager.getChildCount() + firstVisibleItemPosition;
        int totalItemCount = fragment.layoutManager.getItemCount();
        // The child count plus the first visible position is one past the last visible row: with
        // the first row at 15, 5 children and 20 items in total, 20 >= 20, so the end counts as
        // reached.
        boolean scrollEnd = visibleItemCount != 0 && visibleItemCount >= totalItemCount;
        // Loads only while no request is running and the offset is still below unreadCount; the
        // loading row is added before the request starts.
        if (scrollEnd && !fragment.isLoading && fragment.offset < fragment.unreadCount) {
            fragment.topicAdapter.addMelvodexLoading();
            fragment.loadTopics();
        }
    }
}
