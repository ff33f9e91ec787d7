/*
 * Picks the next step after a payment check: a true result is replaced by the reward observable
 * that KinManager builds for the task, and false is passed on unchanged as a single item.
 */
package app.kin;

import rx.Observable;
import rx.functions.Func1;

import app.post.data.Task;

public final class CheckPaymentResultFunc implements Func1<Boolean, Observable<Boolean>> {
    public final KinManager manager;
    public final Task listener;

    public CheckPaymentResultFunc(KinManager manager, Task listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public Observable<Boolean> call(final Boolean result) {
        if (result) {
            return manager.createRewardObservable(listener);
        } else {
            return Observable.just(result);
        }
    }
}
