/*
 * Requests payment for an offer. OrderConfirmationCallback reports the Boolean result to the
 * emitter.
 */
package app.kin;

import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.exception.ClientException;

import rx.Emitter;
import rx.functions.Action1;

public final class RequestPaymentCheckAction implements Action1<Emitter<Boolean>> {
    public final KinManager manager;
    public final String offerId;

    public RequestPaymentCheckAction(KinManager manager, String offerId) {
        this.manager = manager;
        this.offerId = offerId;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        try {
            Kin.requestPayment(offerId, new OrderConfirmationCallback(manager, emitter));
        } catch (ClientException e) {
            emitter.onNext(false);
            emitter.onCompleted();
        }
    }
}
