/*
 * Rx success callback that passes the emitted list to showUsersOrEmpty. ReactEmptyLoadErrorHandler
 * calls the same method with null on failure.
 */
package app.post.rating.model;

import java.util.List;

import rx.functions.Action1;

public final class ReactListSetCallback implements Action1 {
    public final RatingPresenter presenter;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        List it = (List) obj;
        this_.showUsersOrEmpty(it);
    }

    public ReactListSetCallback(RatingPresenter presenter) {
        this.presenter = presenter;
    }
}
