/*
 * Runnable that logs a failed purchase acknowledgement with its exception, then reports
 * FeedMenuState.errorResult to the ResultCallback held in the given BillingClientImpl$g.
 */
package billing.client;

import app.text.StringHelper;
import billing.util.BillingHelper;

import com.android.billingclient.api.BillingClientImpl$g;

public class AcknowledgeErrorTask implements Runnable {
    public final BillingClientImpl$g acknowledgeCallback;
    public final Exception exception;

    public AcknowledgeErrorTask(BillingClientImpl$g acknowledgeCallback, Exception exception) {
        this.acknowledgeCallback = acknowledgeCallback;
        this.exception = exception;
    }

    @Override
    public void run() {
        BillingHelper.logError("BillingClient", StringHelper.newBuilderFromString("Error acknowledge purchase; ex: ").append(exception).toString());
        // The exception is not passed on, so the callback only sees the fixed error result.
        acknowledgeCallback.val$b.onResult(FeedMenuState.errorResult);
    }
}
