/*
 * Bridges the billing client's acknowledge callback into an Rx emitter: it emits one Boolean that
 * is true only for an OK response code, then completes.
 */
package app.iap;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import billing.client.BillingResult;

import rx.Emitter;

public final class AcknowledgeEmitterListener implements AcknowledgePurchaseResponseListener {
    private final Emitter<Boolean> emitter;

    public AcknowledgeEmitterListener(Emitter<Boolean> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // A failed acknowledgement arrives as false, not as onError, so subscribers must check the
        // value.
        emitter.onNext(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
        emitter.onCompleted();
    }

}
