package app.kin;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

import app.post.data.Tip;

/**
 * Maps a p2p JWT to an observable that pays its amount and emits the order result.
 */
public final class PayToUserFunc implements Func1<String, Observable<KinManager.OrderResult>> {
    public final KinManager manager;
    public final Tip request;

    public PayToUserFunc(KinManager manager, Tip request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public Observable<KinManager.OrderResult> call(final String userId) {
        // BUFFER queues emissions from the payment callback until the subscriber requests them.
        return Observable.create(new PayToUserAction(manager, userId, request), Emitter.BackpressureMode.BUFFER);
    }
}
