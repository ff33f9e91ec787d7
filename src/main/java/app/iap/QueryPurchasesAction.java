/*
 * Builds the list of currently owned purchases synchronously from two billing-client queries,
 * subscriptions first and then in-app products. A purchase is kept when its SKU resolves, its
 * state is PURCHASED and its SKU is not in AWARD_SKU_SET. Each kept purchase becomes an
 * IAPPurchase carrying its token, payload and acknowledged flag. Both results are fetched before
 * either is checked, and a non-OK code from either ends the call with onError and no list. The
 * emitter therefore gets either one combined list and completion, or exactly one error.
 */
package app.iap;

import app.util.ErrorLogger;

import com.android.billingclient.api.BillingClient;
import billing.client.Purchase;
import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;
import com.melvodex.iap.SkuId;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

/**
 * 查询已经购买
 */
public final class QueryPurchasesAction implements Action1<Emitter<List<IAPPurchase>>> {
    private final BillingManager manager;

    public QueryPurchasesAction(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void call(Emitter<List<IAPPurchase>> emitter) {
        // One list serves both loops, so subscriptions come before in-app products in the emitted
        // list.
        ArrayList<IAPPurchase> purchaseList = new ArrayList<>();
        /*
         * 订阅
         */
        Purchase.PurchasesResult subPurchasesResult =
                manager.getBillingClient().queryPurchases(BillingClient.SkuType.SUBS);
        Purchase.PurchasesResult inAppPurchasesResult =
                manager.getBillingClient().queryPurchases(BillingClient.SkuType.INAPP);
        /*
         * 订阅
         */
        if (subPurchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : subPurchasesResult.getPurchasesList()) {
                SkuId skuId;
                try {
                    // An unknown SKU makes fromValue throw; the purchase is logged and skipped so
                    // the rest still loads.
                    skuId = SkuId.Companion.fromValue(purchase.getSku());
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                        !SkuId.AWARD_SKU_SET.contains(skuId)) {
                    // The purchased flag is always true here, since the condition above already
                    // requires PURCHASED; pending or other states never reach the list.
                    purchaseList.add(new IAPPurchase(
                            skuId, purchase.getPurchaseToken(), purchase.getDeveloperPayload(),
                            purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED,
                            purchase.isAcknowledged()));
                }
            }
        } else {
            // Returning here discards the in-app result, which has already been fetched.
            emitter.onError(new IAPException(IAPError.Companion.fromCode(subPurchasesResult.getResponseCode())));
            return;
        }
        /*
         * 消耗型购买
         */
        if (inAppPurchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : inAppPurchasesResult.getPurchasesList()) {
                SkuId skuId;
                try {
                    // Same skip rule as in the subscription loop: a SKU fromValue cannot map is
                    // logged and that purchase left out.
                    skuId = SkuId.Companion.fromValue(purchase.getSku());
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                        !SkuId.AWARD_SKU_SET.contains(skuId)) {
                    purchaseList.add(new IAPPurchase(
                            SkuId.Companion.fromValue(purchase.getSku()),
                            purchase.getPurchaseToken(),
                            purchase.getDeveloperPayload(),
                            purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED,
                            purchase.isAcknowledged()));
                }
            }
        } else {
            // An in-app failure also discards the subscription entries already collected.
            emitter.onError(new IAPException(IAPError.Companion.fromCode(inAppPurchasesResult.getResponseCode())));
            return;
        }
        // Reached only when both response codes are OK; the list is empty if nothing qualified.
        emitter.onNext(purchaseList);
        emitter.onCompleted();
    }

}
