/*
 * Builds a broadcast receiver that turns each received intent into a billing result and a purchase
 * list and hands both to the supplied PurchasesUpdatedListener. The constructor creates that
 * receiver once and keeps it alongside the context.
 */
package billing.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.iap.PurchasesUpdatedListener;
import billing.util.BillingHelper;

import java.util.List;

/**
 * Holds the context and the {@link BillingReceiver} that forwards purchase updates.
 */
public class BillingBroadcastManager {

    public final Context context;
    public final BillingReceiver receiver;

    public BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        receiver = new BillingReceiver(listener, null);
    }

    public class BillingReceiver extends BroadcastReceiver {
        public final PurchasesUpdatedListener listener;
        public boolean isRegistered;

        /**
         * The token argument is not stored, and the manager passes null for it.
         */
        public BillingReceiver(PurchasesUpdatedListener purchasesUpdatedListener, ReceiverToken token) {
            listener = purchasesUpdatedListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both helpers read the same intent, the second through its extras bundle, so the
            // result and purchases describe one broadcast.
            BillingResult result = BillingHelper.parseBillingResult(intent, "BillingBroadcastManager");
            List<Purchase> purchases = BillingHelper.parsePurchases(intent.getExtras());
            listener.onPurchasesUpdated(result, purchases);
        }
    }
}
