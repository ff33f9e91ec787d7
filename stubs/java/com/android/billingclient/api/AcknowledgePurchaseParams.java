/* Stand-in for Google Play Billing (com.android.billingclient, refused by the registry): called members only. It answers unpaid: no purchase is made or restored but by a test's own call (BillingClientImpl.addPurchaseForTest). */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public final String purchaseToken;
    public final String developerPayload;

    AcknowledgePurchaseParams(Builder b) {
        purchaseToken = b.purchaseToken;
        developerPayload = b.developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        String purchaseToken;
        String developerPayload;

        public Builder setPurchaseToken(String token) {
            purchaseToken = token;
            return this;
        }

        public Builder setDeveloperPayload(String payload) {
            developerPayload = payload;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(this);
        }
    }
}
