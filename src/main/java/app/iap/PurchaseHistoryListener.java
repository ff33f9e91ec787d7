/*
 * Turns a purchase-history response into a list of IAPPurchase for an emitter. On OK it keeps each
 * record whose SKU resolves, is not in AWARD_SKU_SET, and has a developer payload that is neither
 * empty nor the text "null". Any other response code becomes onError with the mapped IAPError. A
 * null record list yields an empty list.
 */
package app.iap;

import app.util.ErrorLogger;
import app.util.StringUtils;

import com.android.billingclient.api.BillingClient;
import billing.client.BillingResult;
import billing.client.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;
import com.melvodex.iap.SkuId;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;

public final class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
    private final Emitter<List<IAPPurchase>> emitter;

    public PurchaseHistoryListener(Emitter<List<IAPPurchase>> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ArrayList<IAPPurchase> list = new ArrayList<>();
            if (purchaseHistoryRecordList != null) {
                for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                    SkuId skuId;
                    try {
                        // fromValue throws for a SKU it cannot map; that record is logged and
                        // skipped, so one unknown product does not fail the whole history.
                        skuId = SkuId.Companion.fromValue(record.getSku());
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                        continue;
                    }
                    if (!SkuId.AWARD_SKU_SET.contains(skuId) &&
                            StringUtils.isNotEmpty(record.getDeveloperPayload()) && !"null".equals(record.getDeveloperPayload())) {
                        // Both flags are false, which marks history entries apart from the current
                        // purchases built in QueryPurchasesAction.
                        list.add(new IAPPurchase(
                                skuId, record.getPurchaseToken(), record.getDeveloperPayload(), false, false)
                        );
                    }
                }
            }
            emitter.onNext(list);
            emitter.onCompleted();
        } else {
            // The error path emits no list; under the zip in LoadPurchasesFunc this fails the
            // whole load.
            emitter.onError(new IAPException(IAPError.Companion.fromCode(billingResult.getResponseCode())));
        }
    }

}
