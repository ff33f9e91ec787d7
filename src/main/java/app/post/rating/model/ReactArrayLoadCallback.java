/*
 * Rx success callback that passes the loaded ArrayList, with the refresh flag captured at
 * construction, to RatingPresenter.appendPage.
 */
package app.post.rating.model;

import java.util.ArrayList;

import rx.functions.Action1;

public final class ReactArrayLoadCallback implements Action1 {
    public final RatingPresenter presenter;
    public final boolean refresh;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        boolean refresh = this.refresh;
        // The cast requires an ArrayList; any other List type emitted here throws
        // ClassCastException.
        ArrayList it = (ArrayList) obj;
        this_.appendPage(it, refresh);
    }

    public ReactArrayLoadCallback(RatingPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }
}
