/*
 * Maps an offer id to an observable that runs RequestPaymentAction for the task when subscribed
 * and buffers its results. Each call builds a new observable, and each subscription makes its own
 * payment request.
 */
package app.kin;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

import app.post.data.Task;

public final class RequestPaymentFunc implements Func1<String, Observable<Boolean>> {
    public final KinManager manager;
    public final Task listener;

    public RequestPaymentFunc(KinManager manager, Task listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public Observable<Boolean> call(final String offerId) {
        return Observable.create(new RequestPaymentAction(manager, offerId, listener), Emitter.BackpressureMode.BUFFER);
    }
}
