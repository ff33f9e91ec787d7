/*
 * Maps each offer id to a new observable that runs RequestPaymentCheckAction when subscribed and
 * buffers items if the subscriber falls behind.
 */
package app.kin;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public final class RequestPaymentCheckFunc implements Func1<String, Observable<Boolean>> {
    public final KinManager manager;

    public RequestPaymentCheckFunc(KinManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<Boolean> call(final String offerId) {
        return Observable.create(new RequestPaymentCheckAction(manager, offerId), Emitter.BackpressureMode.BUFFER);
    }
}
