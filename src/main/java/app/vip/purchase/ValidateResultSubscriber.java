package app.vip.purchase;

import app.iap.IAPPurchase;
import app.vip.validation.VipReceiptValidator;

import rx.Subscriber;

/**
 * Runs after a purchase acknowledgement emits, then starts receipt validation for the stored
 * purchase. The validator is given a null listener, so no result comes back through this class.
 * The Boolean value and any error are ignored.
 */
public class ValidateResultSubscriber extends Subscriber {

    public final VipValidator validator;

    public final IAPPurchase purchase;

    public ValidateResultSubscriber(VipValidator vipValidator, IAPPurchase iapPurchase) {
        this.validator = vipValidator;
        this.purchase = iapPurchase;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(Object obj) {
        Boolean bool = (Boolean) obj;
        VipValidator vipValidator = this.validator;
        IAPPurchase iapPurchase = this.purchase;
        new VipReceiptValidator(vipValidator.activity, null).validatePurchase(iapPurchase);
    }
}
