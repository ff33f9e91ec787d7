/*
 * Moves focus to the GIF search box and opens the soft keyboard for it. As a Runnable it can be
 * posted to run once the screen's views are ready.
 */
package app.forum.newtopic.prefix;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.SearchGifActivity;

public final class FocusSearchRunnable implements Runnable {
    public final SearchGifActivity activity;

    public FocusSearchRunnable(SearchGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SearchGifActivity activity = this.activity;
        activity.searchEditText.requestFocus();
        AppUtils.showSoftInput2(activity, activity.searchEditText);
    }
}
