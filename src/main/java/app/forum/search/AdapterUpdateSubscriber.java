/*
 * Replaces the contents of the conversation user fragment's adapter with each emitted user list
 * and then redraws it. Errors and completion are ignored, so a failed load leaves the previous
 * list on screen.
 */
package app.forum.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.forum.cache.AppUtils;
import rx.Subscriber;

public class AdapterUpdateSubscriber extends Subscriber<List<UserBean>> {
    public final ConversationUserFragment presenter;

    public AdapterUpdateSubscriber(ConversationUserFragment presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(List<UserBean> userBeans) {
        // The clear runs even when the emission is null or empty, so such an emission blanks the
        // list.
        presenter.adapter.getItems().clear();
        if (AppUtils.isCollectionNotEmpty(userBeans)) {
            presenter.adapter.getItems().addAll(userBeans);
        }
        presenter.adapter.notifyDataSetChanged();
    }
}
