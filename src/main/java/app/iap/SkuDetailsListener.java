/*
 * Handles the SKU details response that comes before a purchase. On OK with at least one detail,
 * it launches the billing flow for the first entry, with an account id derived from the current
 * user id. On OK with an empty list it reports QUERY_SKU_FAILED; on any other code it reports the
 * mapped IAPError. Both errors go through the manager's purchase listener, if one is set. The
 * purchase outcome is not handled here; launchBillingFlow only opens the store UI on the given
 * activity.
 */
package app.iap;

import android.app.Activity;

import app.status.UserSession;
import app.util.PasswordCipher;

import com.android.billingclient.api.BillingClient;
import billing.client.BillingFlowParams;
import billing.client.BillingResult;
import billing.client.SkuDetails;
import billing.client.SkuDetailsResponseListener;
import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;

import java.util.List;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
    private final BillingManager manager;
    private final Activity activity;

    public SkuDetailsListener(BillingManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only the first detail is used and any others are ignored. isEmpty is called without
            // a null check, so the list must be non-null whenever the code is OK.
            SkuDetails sku = skuDetailsList.isEmpty() ? null : skuDetailsList.get(0);
            if (sku == null) {
                IAPPurchaseListener purchaseListener = manager.getPurchaseListener();
                if (purchaseListener != null) {
                    purchaseListener.onError(new IAPException(IAPError.QUERY_SKU_FAILED));
                }
            } else {
                // Same derivation as AcknowledgePurchaseAction's developer payload: the session
                // user id as text, passed through pc.encrypt, here sent as the account id.
                String payLoad = String.valueOf(UserSession.getInstance().getUserId());
                PasswordCipher pc = new PasswordCipher();
                pc.setPassword("PAYLOAD_CIPHER_PASSWORD");
                String payTo = pc.encrypt(payLoad);
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(sku)
                        .setAccountId(payTo)
                        .build();
                manager.getBillingClient().launchBillingFlow(activity, flowParams);
            }
        } else {
            IAPPurchaseListener purchaseListener = manager.getPurchaseListener();
            if (purchaseListener != null) {
                purchaseListener.onError(new IAPException(IAPError.Companion.fromCode(billingResult.getResponseCode())));
            }
        }

    }

}
