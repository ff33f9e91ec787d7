/*
 * Bridges the consume callback into an Rx emitter: it emits true for an OK response code and false
 * for any other, then completes. The purchase token passed back by the callback is ignored.
 */
package app.iap;

import com.android.billingclient.api.BillingClient;
import billing.client.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import rx.Emitter;

public final class ConsumeEmitterListener implements ConsumeResponseListener {
    private final Emitter<Boolean> emitter;

    public ConsumeEmitterListener(Emitter<Boolean> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        emitter.onNext(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
        emitter.onCompleted();
    }

}
