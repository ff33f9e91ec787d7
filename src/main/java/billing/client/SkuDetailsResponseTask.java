/*
 * Runnable that converts a stored SkuDetailsResult into a BillingResult plus its details list and
 * delivers both to the SkuDetailsResponseListener held in a BillingClientImpl$a.
 */
package billing.client;

import com.android.billingclient.api.BillingClientImpl$a;

public class SkuDetailsResponseTask implements Runnable {
    public final BillingClientImpl$a clientCallback;
    public final SkuDetails.SkuDetailsResult skuDetailsResult;

    public SkuDetailsResponseTask(BillingClientImpl$a callback, SkuDetails.SkuDetailsResult result) {
        clientCallback = callback;
        skuDetailsResult = result;
    }

    @Override
    public void run() {
        SkuDetailsResponseListener listener = clientCallback.val$c;
        // Only the code and message go into the BillingResult, and the list is passed alongside it
        // unchanged.
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        builder.responseCode = skuDetailsResult.responseCode;
        builder.debugMessage = skuDetailsResult.debugMessage;
        listener.onSkuDetailsResponse(builder.build(), skuDetailsResult.skuDetailsList);
    }
}
