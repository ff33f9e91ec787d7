/*
 * Frees the purchase's claim once the reward stream ends, whether it completes or fails; emitted
 * values are ignored.
 */
package app.kin;

import rx.Subscriber;

public class ReleaseSubscriber extends Subscriber<Boolean> {
    public final PurchaseCallback parent;

    public ReleaseSubscriber(PurchaseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted() {
        parent.manager.releaseClaim(parent.order);
    }

    @Override
    public void onError(Throwable throwable) {
        parent.manager.releaseClaim(parent.order);
    }

    @Override
    public void onNext(Boolean aBoolean) {

    }
}
