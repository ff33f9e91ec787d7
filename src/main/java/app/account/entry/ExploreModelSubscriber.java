/*
 * Receives ExploreModel items from an rx Observable; no callback takes any action, and the
 * activity passed in is not stored.
 */
package app.account.entry;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.search.ExploreModel;

import rx.Subscriber;

public class ExploreModelSubscriber extends Subscriber<ExploreModel> {

    public ExploreModelSubscriber(AccountEntryActivity activity) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(ExploreModel exploreModel) {

    }
}
