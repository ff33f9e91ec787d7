/*
 * Acknowledges a purchase when an Observable created from it is subscribed. It builds acknowledge
 * params from the purchase token and a payload derived from the current user id. The asynchronous
 * result then goes to AcknowledgeEmitterListener, which emits one Boolean and completes.
 */
package app.iap;

import app.status.UserSession;
import app.util.PasswordCipher;

import com.android.billingclient.api.AcknowledgePurchaseParams;

import rx.Emitter;
import rx.functions.Action1;

/**
 * 需要确认的购买
 * 确认订阅
 */
public final class AcknowledgePurchaseAction implements Action1<Emitter<Boolean>> {
    private final IAPPurchase purchase;
    private final BillingManager manager;

    public AcknowledgePurchaseAction(IAPPurchase purchase, BillingManager manager) {
        this.purchase = purchase;
        this.manager = manager;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        String token = purchase.token;

        // The payload is the session's user id as text, passed through pc.encrypt;
        // SkuDetailsListener derives its account id the same way.
        String payLoad = String.valueOf(UserSession.getInstance().getUserId());
        PasswordCipher pc = new PasswordCipher();
        pc.setPassword("PAYLOAD_CIPHER_PASSWORD");
        String payTo = pc.encrypt(payLoad);
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder()
                .setDeveloperPayload(payTo)
                .setPurchaseToken(token);
        // Returns at once; the emitter is completed later, from the listener callback.
        manager.getBillingClient().acknowledgePurchase(
                builder.build(), new AcknowledgeEmitterListener(emitter));
    }

}
