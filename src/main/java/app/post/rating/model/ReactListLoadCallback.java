/*
 * Rx success callback that passes the loaded list to onPageLoaded(false, false, list).
 * ReactRefreshErrorHandler makes the same call with null when the load fails.
 */
package app.post.rating.model;

import java.util.List;

import rx.functions.Action1;

public final class ReactListLoadCallback implements Action1 {
    public final RatingPresenter presenter;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        List it = (List) obj;
        this_.onPageLoaded(false, false, it);
    }

    public ReactListLoadCallback(RatingPresenter presenter) {
        this.presenter = presenter;
    }
}
