/*
 * Runnable for a consume request that failed with a response code: it logs that code, then passes
 * the stored result and purchase token to the ConsumeEmitterListener.
 */
package billing.client;

import com.android.billingclient.api.BillingClientImpl;

import app.iap.ConsumeEmitterListener;
import app.text.StringHelper;
import billing.util.BillingHelper;

public class ConsumeErrorTask implements Runnable {
    public final int responseCode;
    public final ConsumeEmitterListener listener;
    public final BillingResult purchase;
    public final String purchaseToken;

    /**
     * The BillingClientImpl argument is not kept, and only the code, listener, result and token
     * are stored.
     */
    public ConsumeErrorTask(BillingClientImpl impl, int code, ConsumeEmitterListener listener, BillingResult purchase, String purchaseToken) {
        this.responseCode = code;
        this.listener = listener;
        this.purchase = purchase;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        BillingHelper.logError("BillingClient", StringHelper.newBuilderFromString("Error consuming purchase with token. Response code: ").append(responseCode).toString());
        listener.onConsumeResponse(purchase, purchaseToken);
    }
}
