/*
 * Holds a SKU list and type for a details query, filled in through a fluent Builder.
 */
package billing.client;

import java.util.List;

/**
 * Params to query Sku (Stock Keeping Unit) details.
 */
public class SkuDetailsParams {

    public List<String> skusList;
    public String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            // build returns the same instance that the setters filled, so setter calls made after
            // build still change the returned object.
            return params;
        }
    }
}
