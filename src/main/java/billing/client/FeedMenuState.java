package billing.client;

/**
 * Shared billing results.
 */
public final class FeedMenuState {
    /** The result reported when a call to the store threw: the ERROR code (6). */
    public static final BillingResult errorResult;

    static {
        BillingResult.BillingResultBuilder builder = BillingResult.newBuilder();
        builder.responseCode = 6;
        builder.debugMessage = "An internal error occurred.";
        // Built once, when the class loads, and shared by every caller that reports this error.
        errorResult = builder.build();
    }

    private FeedMenuState() {
    }
}
