/*
 * Runnable that logs an exception thrown while consuming a purchase, then reports
 * FeedMenuState.errorResult with the purchase token to the ConsumeEmitterListener.
 */
package billing.client;

import com.android.billingclient.api.BillingClientImpl;

import app.iap.ConsumeEmitterListener;
import app.text.StringHelper;
import billing.util.BillingHelper;

public class ConsumeExceptionTask implements Runnable {

    public final Exception exception;
    public final ConsumeEmitterListener listener;
    public final String purchaseToken;

    public ConsumeExceptionTask(BillingClientImpl impl, Exception e, ConsumeEmitterListener listener, String purchaseToken) {

        this.exception = e;
        this.listener = listener;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        BillingHelper.logError("BillingClient", StringHelper.newBuilderFromString("Error consuming purchase; ex: ").append(exception).toString());
        // No result object is stored on this path, so the fixed FeedMenuState.errorResult is sent
        // while the token passes through unchanged.
        listener.onConsumeResponse(FeedMenuState.errorResult, purchaseToken);
    }
}
