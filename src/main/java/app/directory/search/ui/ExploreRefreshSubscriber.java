/*
 * Redraws the explore search list when an async action emits true, such as the follow started in
 * ExploreSearchFragment. Every other signal is ignored.
 */
package app.directory.search.ui;

import rx.Subscriber;

public class ExploreRefreshSubscriber extends Subscriber {
    public final ExploreSearchFragment fragment;

    public ExploreRefreshSubscriber(ExploreSearchFragment fragment) {
        this.fragment = fragment;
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
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
