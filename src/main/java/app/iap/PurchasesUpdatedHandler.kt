/*
 * Receives purchase updates from the billing client and turns each one into a callback on
 * BillingManager's current purchaseListener. Purchases that are already acknowledged are reported
 * right away. Purchased but unacknowledged ones are acknowledged first, using a payload from a
 * PayloadPurchaseListener or else the encrypted user id, and AcknowledgeResultListener handles the
 * result. Pending purchases, other states and non-OK responses become IAPException errors.
 */
package app.iap

import app.status.UserSession
import app.util.PasswordCipher
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import billing.client.BillingResult
import billing.client.Purchase
import com.melvodex.iap.IAPError
import com.melvodex.iap.IAPException
import com.melvodex.iap.SkuId

/**
 * owner supplies both the listener to notify and the client used for acknowledgement.
 */
internal class PurchasesUpdatedHandler(private val owner: BillingManager) :
    app.iap.PurchasesUpdatedListener {

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK response with no purchase list is still reported as an unknown error.
            if (purchases == null) {
                owner.purchaseListener?.onError(IAPException(IAPError.UNKNOWN))
            } else {
                // Each purchase is handled on its own, so one update can cause several callbacks,
                // for example one onPurchased and one onError.
                purchases.forEach { purchase ->
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Reported immediately with both flags true, passing on the developer
                        // payload as the client returned it.
                        if (purchase.isAcknowledged) {
                            owner.purchaseListener?.onPurchased(
                                IAPPurchase(
                                    SkuId.fromValue(purchase.sku),
                                    purchase.purchaseToken,
                                    purchase.developerPayload,
                                    purchased = true,
                                    acknowledged = true
                                )
                            )
                        } else {
                            val accessToken = purchase.purchaseToken
                            // This uses plain let, not ?.let, so a null listener still falls to
                            // the else branch and gets the default payload.
                            val payload =
                                owner.purchaseListener.let {
                                    if (it is PayloadPurchaseListener) {
                                        it.getPayload()
                                    } else {
                                        // The default payload is the user id encrypted alone.
                                        // After decryption it matches the bare-id form that
                                        // isPayloadValid accepts.
                                        PasswordCipher()
                                            .apply { setPassword("PAYLOAD_CIPHER_PASSWORD") }
                                            .encrypt(UserSession.getInstance().getUserId().toString())
                                    }
                                }

                            // Nothing is sent to the listener here. Reporting is left to
                            // AcknowledgeResultListener, which gets the owner and the raw
                            // purchase.
                            owner.billingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(accessToken)
                                    .setDeveloperPayload(payload)
                                    .build(),
                                AcknowledgeResultListener(
                                    owner,
                                    purchase
                                )
                            )
                        }
                    } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                        // Pending purchases are not acknowledged, only reported.
                        owner.purchaseListener?.onError(IAPException(IAPError.PENDING_PAYMENT))
                    } else {
                        // Any state other than purchased or pending ends up here.
                        owner.purchaseListener?.onError(IAPException(IAPError.UNSPECIFIC_PAYMENT_STATE))
                    }
                }
            }
        } else {
            // Handle any other error codes.
            owner.purchaseListener?.onError(IAPException(IAPError.fromCode(billingResult.responseCode)))
        }
    }
}
