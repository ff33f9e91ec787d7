/*
 * Rx error callback paired with ReactReloadCallback. It ignores the Throwable and calls
 * onDataLoaded with the captured refresh flag and a null list in place of data.
 */
package app.post.rating.model;

import rx.functions.Action1;

public final class ReactReloadErrorHandler implements Action1 {
    public final RatingPresenter presenter;
    public final boolean refresh;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        boolean refresh = this.refresh;
        Throwable throwable = (Throwable) obj;
        this_.onDataLoaded(refresh, null);
    }

    public ReactReloadErrorHandler(RatingPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }
}
