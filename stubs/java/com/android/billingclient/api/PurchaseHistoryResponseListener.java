/* Stand-in for Google Play Billing (com.android.billingclient, refused by the registry): called members only. It answers unpaid: no purchase is made or restored but by a test's own call (BillingClientImpl.addPurchaseForTest). */
package com.android.billingclient.api;

import billing.client.BillingResult;
import billing.client.PurchaseHistoryRecord;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
