package billing.client;

/**
 * Response code and debug message of a billing operation.
 */
public final class BillingResult {

    public int responseCode;

    public String debugMessage;

    /**
     * Each call returns an empty builder with code 0 and a null message.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public static BillingResultBuilder newBuilder() {
        return new BillingResultBuilder();
    }

    /**
     * {@link BillingResult} builder class.
     */
    public static class BillingResultBuilder {

        public int responseCode;
        public String debugMessage;

        public BillingResultBuilder() {
        }

        /**
         * Builds the configured {@link BillingResult}.
         */
        public BillingResult build() {
            // build copies the fields, so changing the builder afterwards does not affect results
            // already built.
            BillingResult result = new BillingResult();
            result.responseCode = this.responseCode;
            result.debugMessage = this.debugMessage;
            return result;
        }
    }
}
