/*
 * Caller callback for a finished purchase or a billing error.
 */
package app.iap

import com.melvodex.iap.IAPException

interface IAPPurchaseListener {
    fun onPurchased(purchase: IAPPurchase)
    fun onError(error: IAPException)
}
