/*
 * Delivers search history suggestions to every tab fragment of the search activity.
 */
package app.forum.search;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;

import java.util.ArrayList;

import app.model.PagedList;
import app.forum.cache.AppUtils;
import rx.Subscriber;

public class SearchResultSubscriber extends Subscriber<PagedList<String>> {
    public final ForumSearchActivity activity;

    public SearchResultSubscriber(ForumSearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(PagedList<String> stringPagedList) {
        ArrayList<String> historyData = new ArrayList<>();
        // History is kept only when the result's label equals the text now in the search box.
        // Results for an older input therefore become an empty list, and the fragments still
        // receive that empty list.
        if (stringPagedList != null && AppUtils.isCollectionNotEmpty(stringPagedList.getItems())
                && activity.searchInput.getText().toString().equals(stringPagedList.label)) {
            if (stringPagedList.getItems() != null) {
                // At most five entries are kept. For example, a list of 8 yields its first 5.
                if (stringPagedList.getItems().size() > 5) {
                    historyData = new ArrayList<>(stringPagedList.getItems().subList(0, 5));
                } else {
                    historyData = new ArrayList<>(stringPagedList.getItems());
                }
            }
        }
        // With no fragments there is nothing to update.
        if (!AppUtils.isCollectionNotEmpty(activity.fragments)) {
            return;
        }
        for (AbstractSearchFragment searchFragment :
                activity.fragments) {
            searchFragment.showHistory(historyData);
        }
    }
}
