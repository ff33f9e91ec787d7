/* Stand-in for Google Play Billing (com.android.billingclient, refused by the registry): called members only. It answers unpaid: no purchase is made or restored but by a test's own call (BillingClientImpl.addPurchaseForTest). */
package com.android.billingclient.api;

/** Holds the listener that a finished call of the client is handed to. */
public class BillingClientImpl$g {
    public final billing.client.ResultCallback val$b;

    public BillingClientImpl$g(billing.client.ResultCallback listener) {
        val$b = listener;
    }
}
