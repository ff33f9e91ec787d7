/*
 * Pairs a payment method type with its description; both properties are mutable.
 */
package app.wallet.model

import com.melvodex.wallet.model.PaymentMethodType

class PaymentMethodItem(var type: PaymentMethodType, var description: String)
