/*
 * Finishes a Kin purchase. Failure releases the order's claim and errors the emitter. Success
 * emits true and completes at once, then starts the reward request on the io scheduler.
 * ReleaseSubscriber frees the claim when that request ends either way, and the reward's result
 * never reaches this emitter.
 */
package app.kin;

import app.post.data.Task;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.KinEcosystemException;
import com.kin.ecosystem.common.model.OrderConfirmation;

import rx.Emitter;
import rx.schedulers.Schedulers;

public class PurchaseCallback implements KinCallback<OrderConfirmation> {
    public final KinManager manager;
    public final Emitter emitter;
    public final Task order;

    public PurchaseCallback(KinManager manager, Emitter emitter, Task order) {
        this.manager = manager;
        this.emitter = emitter;
        this.order = order;
    }

    @Override
    public void onFailure(KinEcosystemException e) {
        // The claim is released before the error, so the order can be claimed again.
        manager.releaseClaim(order);
        emitter.onError(e);
    }

    @Override
    public void onResponse(OrderConfirmation orderConfirmation) {
        emitter.onNext(true);
        emitter.onCompleted();

        // The emitter has already completed, so the caller does not wait for the reward.
        manager.createRewardObservable(order)
                .subscribeOn(Schedulers.io())
                .subscribe(new ReleaseSubscriber(this));
    }
}
