/*
 * Receives purchase update results and notice of billing service disconnection.
 */
package billing.client;

public interface PurchaseUpdateListener {

    void onPurchasesUpdated(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
