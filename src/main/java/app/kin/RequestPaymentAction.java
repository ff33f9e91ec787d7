/*
 * Asks the Kin SDK to request payment for an offer. PurchaseCallback gets the manager, emitter and
 * task and reports the Boolean outcome.
 */
package app.kin;

import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.exception.ClientException;

import rx.Emitter;
import rx.functions.Action1;

import app.post.data.Task;

public final class RequestPaymentAction implements Action1<Emitter<Boolean>> {
    public final KinManager manager;
    public final String offerId;
    public final Task listener;

    public RequestPaymentAction(KinManager manager, String offerId, Task listener) {
        this.manager = manager;
        this.offerId = offerId;
        this.listener = listener;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        try {
            Kin.requestPayment(offerId, new PurchaseCallback(manager, emitter, listener));
        } catch (ClientException e) {
            emitter.onError(e);
        }
    }
}
