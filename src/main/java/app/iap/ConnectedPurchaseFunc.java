/*
 * Maps a connection result to the acknowledge step, a shape that fits a flatMap after an
 * Observable such as one built from StartConnectionAction. When connected it returns an Observable
 * that acknowledges the purchase; otherwise it returns one that fails with PLAY_STORE_UNAVAILABLE.
 */
package app.iap;

import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public final class ConnectedPurchaseFunc implements Func1<Boolean, Observable<Boolean>> {
    private final IAPPurchase purchase;
    private final BillingManager owner;

    public ConnectedPurchaseFunc(IAPPurchase purchase, BillingManager owner) {
        this.purchase = purchase;
        this.owner = owner;
    }

    @Override
    public Observable<Boolean> call(Boolean connected) {
        // BUFFER backpressure mode holds the single Boolean until the subscriber requests it.
        return connected
                ? Observable.create(new AcknowledgePurchaseAction(purchase, owner), Emitter.BackpressureMode.BUFFER)
                : Observable.<Boolean>error(new IAPException(IAPError.PLAY_STORE_UNAVAILABLE));
    }

}
