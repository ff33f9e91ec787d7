/*
 * Handles each emitted search text. It stores the text as the activity's query and starts a
 * suggestion search with a loading row unless a suggestion was just submitted. For non-empty text
 * it shows the clear button and calls performSearch.
 */
package app.forum.link;

import android.view.View;

import app.forum.tasks.SuggestionSearch;
import app.util.StringUtils;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchTextSubscriber extends Subscriber {
    public final ObForumSearchActivity activity;

    public SearchTextSubscriber(ObForumSearchActivity activity) {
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
        CharSequence value = (CharSequence) o;
        activity.query = value.toString();
        // do search
        String searchText = activity.query;
        // While searchSubmitted is set by a suggestion click, one text change skips the suggestion
        // request and resets the flag; empty text also just resets it.
        if (!StringUtils.isEmptyString(searchText) && !activity.searchSubmitted) {
            activity.adapter.addMelvodexLoading();
            activity.searchSubscription = new SuggestionSearch(activity).searchSuggestions(searchText)
                    .compose(activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SearchResultSubscriber(activity));
        } else {
            activity.searchSubmitted = false;
        }
        // change clear button visibility
        if (StringUtils.isEmptySequence(value)) {
            // Empty text hides the clear button and starts no search.
            activity.clearButton.setVisibility(View.GONE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.performSearch();
        }
    }
}
