/* Stand-in for Google Play Billing (com.android.billingclient, refused by the registry): called members only. It answers unpaid: no purchase is made or restored but by a test's own call (BillingClientImpl.addPurchaseForTest). */
package com.android.billingclient.api;

/** Holds the listener that a finished call of the client is handed to. */
public class BillingClientImpl$a {
    public final billing.client.SkuDetailsResponseListener val$c;

    public BillingClientImpl$a(billing.client.SkuDetailsResponseListener listener) {
        val$c = listener;
    }
}
