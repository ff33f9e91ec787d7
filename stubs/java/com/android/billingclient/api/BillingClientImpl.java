/* Stand-in for Google Play Billing (com.android.billingclient, refused by the registry): called members only. It answers unpaid: no purchase is made or restored but by a test's own call (BillingClientImpl.addPurchaseForTest). */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import app.iap.PurchasesUpdatedListener;
import billing.client.BillingFlowParams;
import billing.client.BillingResult;
import billing.client.ConsumeParams;
import billing.client.Purchase;
import billing.client.PurchaseHistoryRecord;
import billing.client.PurchaseUpdateListener;
import billing.client.SkuDetails;
import billing.client.SkuDetailsParams;
import billing.client.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * There is no store behind this client. It connects, knows each SKU asked for (id and type, no
 * price), owns no purchase and refuses every purchase flow with BILLING_UNAVAILABLE. The only
 * purchases it ever reports are those a test hands to {@link #addPurchaseForTest}.
 */
public class BillingClientImpl extends BillingClient {

    /** Purchases owned by the account, by token, with their SKU type. Set only by tests. */
    static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static final Map<String, String> ownedTypes = new LinkedHashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /** A test's own purchase: from now on the account owns it. */
    public static synchronized void addPurchaseForTest(String skuType, Purchase purchase) {
        owned.put(purchase.getPurchaseToken(), purchase);
        ownedTypes.put(purchase.getPurchaseToken(), skuType);
    }

    static BillingResult result(int code, String message) {
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        builder.responseCode = code;
        builder.debugMessage = message;
        return builder.build();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Answers at once on the caller's thread; Play Billing reports setup later, on the main
        // thread, once its service is bound.
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skusList) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.skuType).toString()));
            }
        } catch (JSONException e) {
            listener.onSkuDetailsResponse(result(6, e.toString()), null);
            return;
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult refused = result(BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing is not available: no purchase is made");
        purchasesUpdatedListener.onPurchasesUpdated(refused, null);
        return refused;
    }

    @Override
    public synchronized void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (owned.containsKey(params.purchaseToken)) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
        } else {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"));
        }
    }

    @Override
    public synchronized void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (owned.remove(params.purchaseToken) != null) {
            ownedTypes.remove(params.purchaseToken);
            listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
        } else {
            listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken);
        }
    }

    @Override
    public synchronized Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Map.Entry<String, Purchase> e : owned.entrySet()) {
            if (skuType.equals(ownedTypes.get(e.getKey()))) {
                list.add(e.getValue());
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    @Override
    public synchronized void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        // Built from the purchases owned now, so a consumed one is gone; Play Billing's history
        // still lists the latest purchase of each SKU.
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            for (Purchase p : queryPurchases(skuType).purchasesList) {
                records.add(new PurchaseHistoryRecord(p.originalJson, p.signature));
            }
        } catch (JSONException e) {
            listener.onPurchaseHistoryResponse(result(6, e.toString()), null);
            return;
        }
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records);
    }

    /** Holds the listener of the purchase updates, guarded by the lock a. */
    public static class n_2 {
        public final Object a = new Object();
        public PurchaseUpdateListener b_4;
    }

    /** A finished purchase history query: records a and result b. */
    public static class o_2 {
        public final List<PurchaseHistoryRecord> a;
        public final BillingResult b;

        public o_2(BillingResult result, List<PurchaseHistoryRecord> records) {
            b = result;
            a = records;
        }
    }
}
