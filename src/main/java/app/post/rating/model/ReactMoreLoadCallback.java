/*
 * Rx success callback for a further page. It calls onPageLoaded with true as the first argument,
 * the refresh flag captured at construction, and the loaded list.
 */
package app.post.rating.model;

import java.util.List;

import rx.functions.Action1;

public final class ReactMoreLoadCallback implements Action1 {
    public final RatingPresenter presenter;
    public final boolean refresh;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        boolean refresh = this.refresh;
        List it = (List) obj;
        // ReactMoreLoadErrorHandler makes this same call with a null list when the load fails.
        this_.onPageLoaded(true, refresh, it);
    }

    public ReactMoreLoadCallback(RatingPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }
}
