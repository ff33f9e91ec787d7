/*
 * Rx error callback that ignores the Throwable and calls showUsersOrEmpty(null), so the presenter
 * receives null in place of a list.
 */
package app.post.rating.model;

import rx.functions.Action1;

public final class ReactEmptyLoadErrorHandler implements Action1 {
    public final RatingPresenter presenter;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        Throwable it = (Throwable) obj;
        this_.showUsersOrEmpty(null);
    }

    public ReactEmptyLoadErrorHandler(RatingPresenter presenter) {
        this.presenter = presenter;
    }
}
