/*
 * Starts an asynchronous history query for in-app (INAPP) products only. PurchaseHistoryListener
 * then emits the filtered list or an error. Subscription history is not queried here.
 */
package app.iap;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

/**
 * 查询消耗型购买的商品
 */
public final class QueryHistoryAction implements Action1<Emitter<List<IAPPurchase>>> {
    private final BillingManager manager;

    public QueryHistoryAction(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void call(Emitter<List<IAPPurchase>> emitter) {
        /*
         * 查询购买记录
         */
        manager.getBillingClient().queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryListener(emitter));
    }

}
