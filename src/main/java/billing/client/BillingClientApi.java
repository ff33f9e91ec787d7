package billing.client;

import android.app.Activity;

import app.iap.ConsumeEmitterListener;
import app.iap.PurchaseHistoryListener;

/**
 * Billing client operations.
 */
public abstract class BillingClientApi {

    /**
     * The listener gets the result and purchase token whether consuming succeeded, failed or
     * threw.
     */
    public abstract void consumeAsync(ConsumeParams params, ConsumeEmitterListener listener);

    public abstract boolean isReady();

    /**
     * @param activity the calling activity.
     * @param params   see {@link BillingParams}.
     */
    public abstract BillingResult launchFlow(Activity activity, BillingParams params);

    /**
     * The callback receives the outcome of the flow.
     */
    public abstract void launchBillingFlow(BillingFlowParams fParams, ResultCallback callback);

    public abstract void queryPurchasesAsync(String skuType, PurchaseHistoryListener listener);

    /**
     * @param skuType the SKU type to query
     * @return the purchases and the billing result
     */
    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    /**
     * @param params   see {@link SkuDetailsParams}
     * @param listener see {@link SkuDetailsResponseListener}
     */
    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    /**
     * @param listener see {@link PurchaseUpdateListener}.
     */
    public abstract void startConnection(PurchaseUpdateListener listener);
}
