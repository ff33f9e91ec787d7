/*
 * Reacts to each new search string. The clear button is shown only while the text is non-empty. A
 * fresh search, not a load-more, is started for the string, so paging restarts from offset 0 and
 * an empty string leads to trending GIFs.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity;

import app.util.StringUtils;

import rx.functions.Action1;

public final class SearchTextWatcherAction implements Action1 {

    public final SearchGifActivity activity;

    public SearchTextWatcherAction(SearchGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        SearchGifActivity activity = this.activity;

        String s = (String) o;

        if (StringUtils.isEmptyString(s)) {
            activity.clearButton.setVisibility(android.view.View.GONE);
        } else {
            activity.clearButton.setVisibility(android.view.View.VISIBLE);
        }
        activity.presenter.search(s, false);
    }
}
