/*
 * Rx error callback that drops the Throwable and calls onPageLoaded(false, false, null). It is the
 * failure counterpart of ReactListLoadCallback, which passes a list.
 */
package app.post.rating.model;

import rx.functions.Action1;

public final class ReactRefreshErrorHandler implements Action1 {
    public final RatingPresenter presenter;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        Throwable it = (Throwable) obj;
        this_.onPageLoaded(false, false, null);
    }

    public ReactRefreshErrorHandler(RatingPresenter presenter) {
        this.presenter = presenter;
    }
}
