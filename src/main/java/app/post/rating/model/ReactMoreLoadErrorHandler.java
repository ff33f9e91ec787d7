/*
 * Rx error callback paired with ReactMoreLoadCallback. It discards the Throwable and calls
 * onPageLoaded(true, refresh, null), so the presenter gets null in place of a page.
 */
package app.post.rating.model;

import rx.functions.Action1;

public final class ReactMoreLoadErrorHandler implements Action1 {
    public final RatingPresenter presenter;
    public final boolean refresh;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        boolean refresh = this.refresh;
        Throwable it = (Throwable) obj;
        this_.onPageLoaded(true, refresh, null);
    }

    public ReactMoreLoadErrorHandler(RatingPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }
}
