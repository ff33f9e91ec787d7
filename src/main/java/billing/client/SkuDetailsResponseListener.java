package billing.client;

import java.util.List;

/**
 * Listener for the result of {@link BillingClientApi#querySkuDetailsAsync(SkuDetailsParams,
 * SkuDetailsResponseListener)}.
 */
public interface SkuDetailsResponseListener {

    /**
     * Receives the result together with the details list from one query.
     */
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
