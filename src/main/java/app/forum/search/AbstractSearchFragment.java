/*
 * Base for the search tab fragments. It holds the current keyword and the refresh state, and
 * declares the list and history operations that the host calls. showSearchEmpty puts the keyword
 * into the localized empty-result text.
 */
package app.forum.search;

import android.os.Bundle;

import app.toolbar.VisibilityLoadBaseFragment;

import com.melvodex.iap.R;

import java.util.ArrayList;

public abstract class AbstractSearchFragment extends VisibilityLoadBaseFragment {
    public boolean isRefresh;
    public String keyword;
    public String lastKeyword;
    /**
     * When true, the next request reuses the server's search id, so it continues the same result
     * set.
     */
    public boolean keepSearchId;

    public abstract void clearList();

    public abstract void performSearch(String keyword, boolean isRefresh);

    public abstract void removeHistoryItem(int position);

    public abstract void resetAdapterState();

    public abstract void showHistory(ArrayList<String> history);

    public void showSearchEmpty(String keyword) {
        showNoDataMessage(String.format(
                hostActivity.getString(R.string.forum_search_search_empty), 
                keyword
        ), com.syledor.tapatalkpro.activity.R.drawable.empty_topic);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Starts each tab with neither the spinner nor the empty view showing.
        hideLoading();
        hideNoData();
    }
}
