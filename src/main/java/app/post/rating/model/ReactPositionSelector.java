/*
 * Rx callback that sets the view's page number to the position captured at construction whenever a
 * ContentItem is emitted. The item itself is never read.
 */
package app.post.rating.model;

import app.post.model.ContentItem;
import app.post.rating.presenter.RatingView;

import rx.functions.Action1;

public final class ReactPositionSelector implements Action1 {
    public final RatingView view;
    public final int position;

    @Override
    public final void call(Object obj) {
        RatingView nonNullView = this.view;
        int position = this.position;
        ContentItem it = (ContentItem) obj;
        nonNullView.setPageNumber(position);
    }

    public ReactPositionSelector(RatingView view, int position) {
        this.view = view;
        this.position = position;
    }
}
