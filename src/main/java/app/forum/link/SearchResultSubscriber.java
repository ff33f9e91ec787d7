/*
 * Takes a page of suggestion forums on the main thread and removes the loading row on each call.
 * It replaces the adapter items with at most the first five forums, but only if the page has items
 * and its label still equals the current input text. Errors and completion are ignored.
 */
package app.forum.link;

import app.forum.cache.AppUtils;
import app.model.PagedList;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import java.util.ArrayList;

import rx.Subscriber;

public class SearchResultSubscriber extends Subscriber {
    public final ObForumSearchActivity activity;

    public SearchResultSubscriber(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        PagedList pagedList = (PagedList) o;
        activity.adapter.removeMelvodexLoading();
        ArrayList suggestionForums = new ArrayList<>();
        if (pagedList != null && AppUtils.isCollectionNotEmpty(pagedList.getItems()) && activity.searchInput.getText().toString().equals(pagedList.label)) {
            if (pagedList.getItems() != null) {
                // Example: a page of eight forums shows items 0 to 4, and a page of three shows
                // all three.
                if (pagedList.getItems().size() > 5) {
                    suggestionForums = new ArrayList<>(pagedList.getItems().subList(0, 5));
                } else {
                    suggestionForums = new ArrayList<>(pagedList.getItems());
                }
            }
            activity.adapter.getItems().clear();
            activity.adapter.getItems().addAll(suggestionForums);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
