package billing.client;

/**
 * Params required to consume a given purchase.
 */
public final class ConsumeParams {

    /**
     * The builder argument is never read; both fields stay null until set directly.
     */
    public ConsumeParams(ConsumeParamsBuilder builder) {
    }

    public static ConsumeParamsBuilder newBuilder() {
        return new ConsumeParamsBuilder();
    }

    public String purchaseToken;
    public String developerPayload;
}
