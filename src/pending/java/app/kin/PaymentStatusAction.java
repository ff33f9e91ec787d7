package app.kin;

import rx.Emitter;
import rx.functions.Action1;

import app.post.data.KinTask;

/**
 * Fetches an earn token for the listener, passing true, with results going to the emitter.
 */
public final class PaymentStatusAction implements Action1<Emitter<Boolean>> {
    public final KinManager manager;
    public final KinTask listener;

    public PaymentStatusAction(KinManager manager, KinTask listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        manager.fetchEarnToken(emitter, listener, true);
    }
}
