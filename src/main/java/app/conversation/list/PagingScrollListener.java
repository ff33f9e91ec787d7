/*
 * Starts page loads from scroll events on the conversation list, using paging state kept on the
 * fragment. Scrolling down at the end of the list loads the next page; scrolling up at the top
 * loads the previous one. Nothing starts while a load is running, and a zero dy does nothing.
 */
package app.conversation.list;

import androidx.recyclerview.widget.RecyclerView;

public class PagingScrollListener extends RecyclerView.OnScrollListener {

    public final ConversationContentFragment presenter;

    public PagingScrollListener(ConversationContentFragment conversationContentFragment) {
        this.presenter = conversationContentFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (presenter.isLoading) {
            return;
        }
        if (dy > 0) {
            // load next page
            if (presenter.hasReachedEnd) {
                return;
            }
            int visibleItemCount = presenter.layoutManager.getChildCount();
            int totalItemCount = presenter.layoutManager.getItemCount();
            int firstVisibleItem = presenter.layoutManager.findFirstVisibleItemPosition();

            // Example: first visible 15 plus 5 visible gives 20, reaching 20 items, so the next
            // page loads; the nonzero check keeps an empty list from triggering.
            int itemCount = firstVisibleItem + visibleItemCount;
            boolean isMax = (itemCount != 0 && itemCount >= totalItemCount);
            if (isMax) {
                presenter.loadNextPage();
            }
        } else if (dy < 0) {
            // load previous page
            if (presenter.minLoadedOffset == 0) {
                // A zero minLoadedOffset means the first message is already loaded, so nothing
                // earlier remains.
                return;
            }
            int pos = presenter.layoutManager.findFirstVisibleItemPosition();
            if (pos == 0) {
                ConversationContentFragment.loadPreviousPage(presenter);
            }
        }
    }

}
