/*
 * Runnable for a successful consume: it writes a debug log line, then passes the stored result and
 * purchase token to the ConsumeEmitterListener.
 */
package billing.client;

import com.android.billingclient.api.BillingClientImpl;

import app.iap.ConsumeEmitterListener;
import billing.util.BillingHelper;

public class ConsumeSuccessTask implements Runnable {

    public final ConsumeEmitterListener listener;
    public final BillingResult purchase;
    public final String purchaseToken;

    /**
     * The BillingClientImpl argument is ignored, and the listener gets back exactly the result and
     * token given here.
     */
    public ConsumeSuccessTask(BillingClientImpl impl, ConsumeEmitterListener listener, BillingResult purchase, String purchaseToken) {
        this.listener = listener;
        this.purchase = purchase;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        BillingHelper.logDebug("BillingClient", "Successfully consumed purchase.");
        listener.onConsumeResponse(purchase, purchaseToken);
    }
}
