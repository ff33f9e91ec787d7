/*
 * A mutable holder for a SKU's id, subscription flag and price, with value equality over all
 * three.
 */
package app.iap

import com.melvodex.iap.SkuId

internal class SkuInfo {
    lateinit var skuId: SkuId
    var isSubscription = false
    lateinit var price: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SkuInfo) return false
        if (skuId != other.skuId) return false
        if (isSubscription != other.isSubscription) return false
        if (price != other.price) return false
        return true
    }

    /**
     * Uses the same three fields as equals, so equal infos hash alike. skuId and price must be set
     * first, or this, equals and toString throw.
     */
    override fun hashCode(): Int {
        var result = skuId.hashCode()
        result = 31 * result + if (isSubscription) 1 else 0
        result = 31 * result + price.hashCode()
        return result
    }

    override fun toString(): String =
        "TkSku(id=$skuId, isSubscription=$isSubscription, price=$price)"
}
