/*
 * Runnable that hands a billing result to the PurchaseUpdateListener stored in a
 * BillingClientImpl.n_2 holder, if one is set.
 */
package billing.client;

import com.android.billingclient.api.BillingClientImpl;

public class PurchaseListenerTask implements Runnable {
    public final BillingClientImpl.n_2 holder;
    public final BillingResult billingResult;

    public PurchaseListenerTask(BillingClientImpl.n_2 listenerHolder, BillingResult resultCode) {
        this.holder = listenerHolder;
        this.billingResult = resultCode;
    }

    @Override
    public void run() {
        // The listener is read and called under holder.a's lock, and when it is null the result is
        // dropped.
        synchronized(holder.a) {
            PurchaseUpdateListener listener = holder.b_4;
            if(listener != null) {
                listener.onPurchasesUpdated(billingResult);
            }
        }
    }

}
