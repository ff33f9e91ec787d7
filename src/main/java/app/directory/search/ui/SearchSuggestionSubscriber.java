/*
 * Applies keyword suggestions to the search screen. A result is dropped if it is null, empty, or
 * its label differs from the text currently in the search box. Otherwise its first five keywords
 * at most go to every fragment the activity holds. Errors and completion are ignored.
 */
package app.directory.search.ui;

import app.forum.cache.AppUtils;
import app.model.PagedList;

import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;

import rx.Subscriber;

public class SearchSuggestionSubscriber extends Subscriber {

    public final TKSearchContainerActivity activity;

    public SearchSuggestionSubscriber(TKSearchContainerActivity activity) {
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
        PagedList result = (PagedList) o;
        if (result == null || AppUtils.isEmptyList(result.getItems())
                || !activity.searchEditText.getText().toString().equals(result.label)) {
            // the result should be ignored if the search result is empty
            // or the 'keyword' does not match current text
            return;
        }

        for (BaseExploreFragment fragment : activity.fragments) {
            // With 8 suggestions, subList(0,5) passes a view of the first five, which
            // showSuggestions copies into its group after clearing it.
            fragment.showSuggestions(result.getItems().size() > 5 ? result.getItems().subList(0,5) :result.getItems());
        }
    }
}
