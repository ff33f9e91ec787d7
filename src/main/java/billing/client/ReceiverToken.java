package billing.client;

/**
 * Names the registration of a {@link BillingBroadcastManager.BillingReceiver}; the receiver does
 * not keep it.
 */
public final class ReceiverToken {
}
