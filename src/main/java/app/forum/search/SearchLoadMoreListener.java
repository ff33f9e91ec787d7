package app.forum.search;

import com.syledor.tapatalkpro.util.tk.TkRecyclerView;

/**
 * Load-more listener holding the fragment it works on.
 */
public class SearchLoadMoreListener implements TkRecyclerView.LoadingListener {
    public final AbstractForumSearchFragment fragment;

    public SearchLoadMoreListener(AbstractForumSearchFragment fragment) {
        this.fragment = fragment;
    }

    /** The next page of the same search: the server's search id is kept. */
    @Override
    public void onLoadMore() {
        fragment.keepSearchId = true;
        fragment.startSearch(false);
    }
}
