package app.kin;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

import app.post.data.Tip;

/**
 * Maps a user id to an observable that pays that user and emits the tip.
 */
public final class PayToUserFunc implements Func1<String, Observable<Tip>> {
    public final KinManager manager;
    public final Tip request;

    public PayToUserFunc(KinManager manager, Tip request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public Observable<Tip> call(final String userId) {
        // BUFFER queues emissions from the payment callback until the subscriber requests them.
        return Observable.create(new PayToUserAction(manager, userId, request), Emitter.BackpressureMode.BUFFER);
    }
}
