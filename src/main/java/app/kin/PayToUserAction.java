/*
 * Starts a Kin peer-to-peer payment for the given offer id and sends the order result to the
 * emitter through TipCallback, which also receives the manager and the tip.
 */
package app.kin;

import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.exception.ClientException;

import rx.Emitter;
import rx.functions.Action1;

import app.post.data.Tip;

public final class PayToUserAction implements Action1<Emitter<KinManager.OrderResult>> {
    public final KinManager manager;
    public final String offerId;
    public final Tip request;

    public PayToUserAction(KinManager manager, String offerId, Tip request) {
        this.manager = manager;
        this.offerId = offerId;
        this.request = request;
    }

    @Override
    public void call(Emitter<KinManager.OrderResult> emitter) {
        try {
            Kin.payToUser(offerId, new TipCallback(manager, request, emitter));
        } catch (ClientException e) {
            emitter.onError(e);
        }
    }
}
