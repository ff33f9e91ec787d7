/*
 * Collects the purchase token and developer payload of a purchase to consume; build then copies
 * them onto a new ConsumeParams.
 */
package billing.client;

/**
 * Builds the {@link ConsumeParams} of the purchase to consume.
 */
public class ConsumeParamsBuilder {
    public String purchaseToken;
    public String developerPayload;

    public ConsumeParamsBuilder setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConsumeParamsBuilder setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
        return this;
    }

    public ConsumeParams build() {
        ConsumeParams params = new ConsumeParams(this);
        // A field whose setter was never called is copied as null.
        params.purchaseToken = purchaseToken;
        params.developerPayload = developerPayload;
        return params;
    }
}
