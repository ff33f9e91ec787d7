/*
 * Purchase controller bound to a host activity, used by ForumListSubscriber and
 * ValidateResultSubscriber. showValidationResult starts a VipReceiptValidator with no listener and
 * a null purchase, whatever purchase it is given.
 */
package app.vip.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.iap.IAPPurchase;
import app.toolbar.BaseToolbarActivity;
import app.vip.validation.VipReceiptValidator;

public class VipValidator extends BasePurchaseController {

    public BaseToolbarActivity activity;

    public VipValidator(@NonNull BaseToolbarActivity baseToolbarActivity) {
        this.activity = baseToolbarActivity;
    }

    public final void showValidationResult(@Nullable IAPPurchase iapPurchase) {
        new VipReceiptValidator(this.activity, null).validatePurchase(null);
    }
}
