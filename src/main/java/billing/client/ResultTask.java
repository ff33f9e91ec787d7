/*
 * Runnable that builds a BillingResult from a stored response code and debug message and hands it
 * to the ResultCallback held in a BillingClientImpl$g.
 */
package billing.client;

import com.android.billingclient.api.BillingClientImpl$g;

public class ResultTask implements Runnable {

    public final BillingClientImpl$g callbackHolder;
    public final int responseCode;
    public final String debugMessage;


    public ResultTask(BillingClientImpl$g callbackHolder, int code, String debugMessage) {
        this.callbackHolder = callbackHolder;
        this.responseCode = code;
        this.debugMessage = debugMessage;
    }

    @Override
    public void run() {
        ResultCallback callback = callbackHolder.val$b;
        // A new BillingResult is built on each run, so every call delivers its own object carrying
        // the code and message.
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        builder.responseCode = responseCode;
        builder.debugMessage = debugMessage;
        callback.onResult(builder.build());
    }
}
