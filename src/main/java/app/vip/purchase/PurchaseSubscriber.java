/*
 * Waits for the result of a purchase acknowledgement, then asks the presenter to verify the
 * purchase. Verification runs both when a value arrives and when an error occurs; the emitted
 * Boolean is ignored.
 */
package app.vip.purchase;

import app.iap.IAPPurchase;

import rx.Subscriber;

public class PurchaseSubscriber extends Subscriber<Boolean> {

    public final IAPPurchase purchase;
    public final VipPurchasePresenter presenter;

    public PurchaseSubscriber(VipPurchasePresenter presenter, IAPPurchase purchase) {
        this.presenter = presenter;
        this.purchase = purchase;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        presenter.verifyPurchase(purchase);
    }

    @Override
    public void onNext(Boolean aBoolean) {
        presenter.verifyPurchase(purchase);
    }

}
