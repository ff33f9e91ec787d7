/*
 * Consumes a purchase when an Observable created from it is subscribed, passing the purchase's
 * token and stored payload to consumeAsync. Unlike acknowledgement, the payload is reused as
 * stored rather than derived from the session user id. The result arrives through
 * ConsumeEmitterListener as one Boolean.
 */
package app.iap;

import billing.client.ConsumeParams;

import rx.Emitter;
import rx.functions.Action1;

public final class ConsumePurchaseAction implements Action1<Emitter<Boolean>> {
    private final IAPPurchase purchase;
    private final BillingManager manager;

    public ConsumePurchaseAction(IAPPurchase purchase, BillingManager manager) {
        this.purchase = purchase;
        this.manager = manager;
    }

    /**
     * 消耗购买
     */
    @Override
    public void call(Emitter<Boolean> emitter) {
        String token = purchase.token;

        String payload = purchase.payload;
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .setDeveloperPayload(payload)
                .build();
        /*
         * 根据Token消耗
         * 消耗结果会在ConsumeEmitterListener里通知
         */
        manager.getBillingClient().consumeAsync(consumeParams, new ConsumeEmitterListener(emitter));
    }

}
