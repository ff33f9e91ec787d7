/*
 * A value type for one purchase. Equality and ordering look only at the SKU, and ordering compares
 * default prices after removing the dollar sign.
 */
package app.iap

import com.melvodex.iap.SkuId

data class IAPPurchase(
    @JvmField val skuId: SkuId,
    @JvmField val token: String,
    @JvmField val payload: String?,
    val purchased: Boolean,
    val acknowledged: Boolean
) : Comparable<IAPPurchase> {

    override fun compareTo(other: IAPPurchase): Int =
        if (skuId == other.skuId) {
            0
        } else {
            // For example, "$4.99" against "$9.99" gives 4.99 - 9.99 = -5.0, which becomes -5.
            val skuDetailPriceA = skuId.defaultPrice.replace("$", "").toFloat()
            val skuDetailPriceB = other.skuId.defaultPrice.replace("$", "").toFloat()
            (skuDetailPriceA - skuDetailPriceB).toInt()
        }

    override fun equals(other: Any?): Boolean =
        other is IAPPurchase && skuId == other.skuId
}
