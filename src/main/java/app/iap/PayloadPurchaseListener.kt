/*
 * A purchase listener that also supplies the acknowledgement payload.
 */
package app.iap

internal interface PayloadPurchaseListener : IAPPurchaseListener {
    fun getPayload(): String
}
