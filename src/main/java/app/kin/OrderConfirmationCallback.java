/*
 * Reports an order outcome as a single Boolean: failure emits false rather than an error, so
 * subscribers always get one value and then completion.
 */
package app.kin;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.OrderConfirmation;

import rx.Emitter;

public class OrderConfirmationCallback implements KinCallback<OrderConfirmation> {

    public final Emitter emitter;

    public OrderConfirmationCallback(KinManager manager, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onFailure(KinEcosystemException e) {
        emitter.onNext(false);
        emitter.onCompleted();
    }

    @Override
    public void onResponse(OrderConfirmation orderConfirmation) {
        emitter.onNext(true);
        emitter.onCompleted();
    }
}
