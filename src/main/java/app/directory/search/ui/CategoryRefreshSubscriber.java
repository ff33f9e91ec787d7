/*
 * Redraws the category activity's list when an async action emits true. False values, completion
 * and errors change nothing.
 */
package app.directory.search.ui;

import com.syledor.tapatalkpro.directory.search.CategoryActivity;

import rx.Subscriber;

public class CategoryRefreshSubscriber extends Subscriber {
    public final CategoryActivity activity;

    public CategoryRefreshSubscriber(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        if ((Boolean) o) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
