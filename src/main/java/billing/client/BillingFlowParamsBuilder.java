package billing.client;

/**
 * Builds the {@link BillingFlowParams} of one purchase flow from the SKU details the store gave and
 * the (encrypted) account id the purchase is tied to.
 */
public class BillingFlowParamsBuilder {
    public SkuDetails skuDetails;
    public String accountId;

    public BillingFlowParamsBuilder setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        return this;
    }

    public BillingFlowParamsBuilder setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public BillingFlowParams build() {
        BillingFlowParams params = new BillingFlowParams(this);
        // Without SKU details, sku and skuType keep whatever the constructor gave them.
        if (skuDetails != null) {
            // optString gives "" for a missing key, so details without "productId" or "type" give
            // "" rather than null.
            params.sku = skuDetails.jsonObject.optString("productId");
            params.skuType = skuDetails.jsonObject.optString("type");
        }
        return params;
    }
}
