package billing.client;

/**
 * Listener for the result of a billing request.
 */
public interface ResultCallback {

    /**
     * Receives the outcome built by the task that finished the request.
     */
    void onResult(BillingResult billingResult);
}
