/*
 * Handles the list of existing store purchases emitted by an Rx query on behalf of a VipValidator.
 * An empty or null list, or a list with no purchase the validator accepts, goes to
 * showValidationResult(null). Otherwise the newest accepted purchase is acknowledged with the
 * billing manager, tied to the activity's lifecycle. ValidateResultSubscriber then validates its
 * receipt. Errors and completion are ignored.
 */
package app.vip.purchase;

import java.util.Iterator;
import java.util.List;

import app.forum.cache.AppUtils;
import app.iap.BillingManager;
import app.iap.IAPPurchase;

import rx.Subscriber;

public class ForumListSubscriber extends Subscriber {

    public final VipValidator validator;

    public ForumListSubscriber(VipValidator vipValidator) {
        this.validator = vipValidator;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(Object obj) {
        List list = (List) obj;
        VipValidator vipValidator = this.validator;
        if (AppUtils.isEmptyList(list)) {
            vipValidator.showValidationResult(null);
            return;
        }
        IAPPurchase latestPurchase = null;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            IAPPurchase purchase = (IAPPurchase) it.next();
            // Keeps the greatest accepted purchase by compareTo. For example, with accepted
            // purchases A and C where A.compareTo(C) < 0, C wins; unaccepted entries are skipped.
            if (vipValidator.hasPurchased(purchase) && (latestPurchase == null || latestPurchase.compareTo(purchase) < 0)) {
                latestPurchase = purchase;
            }
        }
        if (latestPurchase == null) {
            vipValidator.showValidationResult(null);
            return;
        }
        BillingManager.INSTANCE.acknowledgePurchase(vipValidator.activity, latestPurchase).compose(vipValidator.activity.bindToLifecycle()).subscribe(new ValidateResultSubscriber(vipValidator, latestPurchase));
    }
}
