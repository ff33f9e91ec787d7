/*
 * Runnable that delivers a stored purchase history outcome to the PurchaseHistoryListener held in
 * a BillingClientImpl$e, passing field b first and field a second.
 */
package billing.client;

import app.iap.PurchaseHistoryListener;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientImpl$e;

public class BillingResultTask implements Runnable {
    public final BillingClientImpl$e clientListener;
    public final BillingClientImpl.o_2 billingResult;

    public BillingResultTask(BillingClientImpl$e clientListener, BillingClientImpl.o_2 r) {
        this.clientListener = clientListener;
        billingResult = r;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, not when it is built.
        PurchaseHistoryListener listener = clientListener.val$b;
        listener.onPurchaseHistoryResponse(billingResult.b, billingResult.a);
    }
}
