/*
 * Base class for purchase screens. It keeps at most one progress dialog open at a time, maps a SKU
 * to a plan name, and checks a purchase's payload.
 */
package app.vip.purchase;

import android.app.Activity;

import app.iap.BillingManager;
import app.iap.IAPPurchase;
import app.util.ProgressHelper;
import app.util.StringUtils;

import com.melvodex.iap.SkuId;

public class BasePurchaseController {
    public ProgressHelper progress;

    public void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * For example, the lighthouse monthly SKU gives "MonthlySixFree" and a yearly SKU gives
     * "Yearly". Any SKU outside both the monthly and yearly sets falls through to "Lifetime".
     */
    public String getSkuTypeName(SkuId skuId) {
        String skuType;
        if (SkuId.MONTHLY_VIP_SKU_SET.contains(skuId)) {
            if (SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE.equals(skuId)) {
                skuType = "MonthlySixFree";
            } else if (SkuId.MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE.equals(skuId)) {
                skuType = "MonthlyThreeFree";
            } else {
                skuType = "Monthly";
            }
        } else if (SkuId.YEARLY_VIP_SKU_SET.contains(skuId)) {
            skuType = "Yearly";
        } else {
            skuType = "Lifetime";
        }
        return skuType;
    }

    /**
     * Returns true when the payload is empty or passes `BillingManager.isPayloadValid`. It returns
     * false only for a non-empty payload that fails the check.
     */
    public boolean hasPurchased(IAPPurchase purchase) {
        return !(!StringUtils.isEmpty(purchase.payload) && !BillingManager.isPayloadValid(purchase));
    }

    public void showProgress(Activity activity, int msg) {
        // No dialog is shown over a finishing activity. Otherwise any earlier dialog is dismissed
        // first, so only one stays on screen.
        if (activity.isFinishing()) return;
        dismissProgress();
        progress = new ProgressHelper(activity, msg);
        progress.showCancelable();
    }
}
