/*
 * Runs after a purchase acknowledgement and starts receipt validation through
 * VipPurchaseHelper.validatePurchase. onNext and onError both do this, so a failed acknowledgement
 * still leads to validation. The emitted Boolean is ignored.
 */
package app.vip.purchase;

import app.iap.IAPPurchase;

import rx.Subscriber;

public class PurchaseRetrySubscriber extends Subscriber {

    public final VipPurchaseHelper helper;

    public final IAPPurchase purchase;

    public PurchaseRetrySubscriber(VipPurchaseHelper vipPurchaseHelper, IAPPurchase iapPurchase) {
        this.helper = vipPurchaseHelper;
        this.purchase = iapPurchase;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        VipPurchaseHelper.validatePurchase(this.helper, this.purchase);
    }

    @Override
    public void onNext(Object obj) {
        Boolean bool = (Boolean) obj;
        VipPurchaseHelper.validatePurchase(this.helper, this.purchase);
    }
}
