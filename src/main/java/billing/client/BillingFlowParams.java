/*
 * Holds a SKU and SKU type for a billing flow, with newBuilder returning a fresh
 * BillingFlowParamsBuilder.
 */
package billing.client;

/**
 * Params passed to {@link BillingClientApi#launchBillingFlow(BillingFlowParams, ResultCallback)}.
 */
public final class BillingFlowParams {

    public String sku;

    public String skuType;

    public BillingFlowParams(BillingFlowParamsBuilder builder) {}

    public static BillingFlowParamsBuilder newBuilder() {
        return new BillingFlowParamsBuilder();
    }

}
