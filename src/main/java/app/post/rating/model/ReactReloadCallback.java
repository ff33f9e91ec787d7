/*
 * Rx success callback that forwards the loaded list and the refresh flag captured at construction
 * to onDataLoaded. ReactReloadErrorHandler makes the same call with null on failure.
 */
package app.post.rating.model;

import java.util.List;

import rx.functions.Action1;

public final class ReactReloadCallback implements Action1 {
    public final RatingPresenter presenter;
    public final boolean refresh;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        boolean refresh = this.refresh;
        List it = (List) obj;
        this_.onDataLoaded(refresh, it);
    }

    public ReactReloadCallback(RatingPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }
}
