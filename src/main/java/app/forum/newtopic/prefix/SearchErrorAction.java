/*
 * Ends a failed GIF search by passing null results to the presenter's onResults, the same value
 * the mapper returns when it has nothing to map.
 */
package app.forum.newtopic.prefix;

import rx.functions.Action1;

public final class SearchErrorAction implements Action1 {

    public final GifSearchPresenter presenter;

    public SearchErrorAction(GifSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object o) {
        GifSearchPresenter presenter = this.presenter;
        Throwable throwable = (Throwable) o;
        presenter.onResults(null);
    }
}
