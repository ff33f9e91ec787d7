/*
 * Handles an acknowledge response for a raw billing Purchase by reporting to the manager's
 * purchase listener rather than to an emitter. On OK it reports the purchase as purchased and
 * acknowledged; on any other code it reports an ACKNOWLEDGE_FAILED error. The listener is looked
 * up when the callback runs, and if none is set the result is dropped.
 */
package app.iap;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import billing.client.BillingResult;
import billing.client.Purchase;
import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;
import com.melvodex.iap.SkuId;

public final class AcknowledgeResultListener implements AcknowledgePurchaseResponseListener {
    private final BillingManager manager;
    private final Purchase purchase;

    public AcknowledgeResultListener(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            IAPPurchaseListener purchaseListener = manager.getPurchaseListener();
            if (purchaseListener != null) {
                // Both trailing flags are true because an OK response means the purchase is known
                // to be purchased and is now acknowledged.
                purchaseListener.onPurchased(new IAPPurchase(
                        SkuId.Companion.fromValue(purchase.getSku()),
                        purchase.getPurchaseToken(),
                        purchase.getDeveloperPayload(),
                        true, true
                ));
            }
        } else {
            IAPPurchaseListener purchaseListener = manager.getPurchaseListener();
            if (purchaseListener != null) {
                purchaseListener.onError(new IAPException(IAPError.ACKNOWLEDGE_FAILED));
            }
        }
    }

}
