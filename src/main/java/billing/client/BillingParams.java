/*
 * Plain mutable settings for launching a purchase flow, where prorationMode starts at 0.
 */
package billing.client;

public class BillingParams {

    public boolean isVrPurchaseFlow;
    public String obfuscatedProfileId;
    public String accountId;
    public String oldSku;
    public int prorationMode = 0;
    public SkuDetails skuDetails;
}
