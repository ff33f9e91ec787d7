package app.iap;

import billing.client.BillingResult;
import billing.client.Purchase;

import java.util.List;

/**
 * Told of the purchases that a purchase flow (or the store, on its own) made or updated.
 */
public interface PurchasesUpdatedListener {
    /**
     * @param purchases null when the flow made none, e.g. when it was cancelled or refused.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
