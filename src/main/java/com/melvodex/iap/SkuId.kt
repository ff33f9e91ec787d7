/*
 * Lists the purchasable VIP products. Each constant pairs a store product id with a fallback
 * display price and a VipProductType. price first looks for the details loaded into
 * BillingManager.skuInfos and uses defaultPrice until that sku has an entry. The companion groups
 * the constants into sets by type and turns a store id string back into its constant, throwing for
 * any id not listed.
 */
package com.melvodex.iap

import app.iap.BillingManager

enum class SkuId(
    val value: String,
    val defaultPrice: String,
    val productType: VipProductType
) {
    MONTHLY_VIP_99_CENTS(
        value = "vip_99cents_per_month",
        defaultPrice = "$0.99",
        productType = VipProductType.MONTHLY
    ),
    MONTHLY_VIP_FOR_LIGHTHOUSE(
        value = "vip_99cents_per_month_6_free",
        defaultPrice = "$0.99",
        productType = VipProductType.MONTHLY

    ),
    MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE(
        value = "vip_99cents_per_month_3_free",
        defaultPrice = "$0.99",
        productType = VipProductType.MONTHLY

    ),
    YEARLY_VIP_5_DOLLAR(
        value = "vip_5dollars_per_year",
        defaultPrice = "$4.99",
        productType = VipProductType.YEARLY

    ),
    YEARLY_VIP_10_DOLLAR(
        value = "vip_10dollars_per_year",
        defaultPrice = "$9.90",
        productType = VipProductType.YEARLY

    ),
    LIFETIME_VIP_15_DOLLAR(
        value = "com.syledor.melvodex.product.vip.15dollars",
        defaultPrice = "$14.99",
        productType = VipProductType.LIFETIME

    ),
    LIFETIME_VIP_30_DOLLAR(
        value = "com.syledor.melvodex.product.vip.30dollars",
        defaultPrice = "$29.90",
        productType = VipProductType.LIFETIME
    ),

    /**
     * AWARD_ONE_MONTH_VIP has type AWARD and belongs only to AWARD_SKU_SET, not to the monthly
     * set.
     */
    AWARD_ONE_MONTH_VIP(
        value = "award_one_month_vip",
        defaultPrice = "$0.99",
        productType = VipProductType.AWARD
    );

    // Price from the loaded sku details, falling back to the default price
    val price: String
        get() {
            // Reads the shared skuInfos map keyed by this constant; before details load,
            // MONTHLY_VIP_99_CENTS.price is "$0.99", and afterwards it is whatever price the
            // loaded entry holds.
            return BillingManager.skuInfos[this]?.price ?: defaultPrice
        }

    companion object {
        @JvmField
        val MONTHLY_VIP_SKU_SET = setOf(
            MONTHLY_VIP_99_CENTS,
            MONTHLY_VIP_FOR_LIGHTHOUSE,
            MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE
        )
        @JvmField
        val YEARLY_VIP_SKU_SET = setOf(
            YEARLY_VIP_10_DOLLAR,
            YEARLY_VIP_5_DOLLAR
        )
        @JvmField
        val LIFETIME_VIP_SKU_SET = setOf(
            LIFETIME_VIP_15_DOLLAR,
            LIFETIME_VIP_30_DOLLAR
        )
        @JvmField
        val AWARD_SKU_SET = setOf(
            AWARD_ONE_MONTH_VIP
        )

        /**
         * Compares against the value of every constant one by one; an id not listed here throws
         * instead of returning null, so callers holding ids from elsewhere must catch it.
         */
        @Throws(IllegalArgumentException::class)
        fun fromValue(value: String) = when (value) {
            MONTHLY_VIP_99_CENTS.value -> MONTHLY_VIP_99_CENTS
            MONTHLY_VIP_FOR_LIGHTHOUSE.value -> MONTHLY_VIP_FOR_LIGHTHOUSE
            MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE.value -> MONTHLY_VIP_FOR_PURCHASE_CANCEL_EXCLUDE_LIGHTHOUSE
            YEARLY_VIP_10_DOLLAR.value -> YEARLY_VIP_10_DOLLAR
            YEARLY_VIP_5_DOLLAR.value -> YEARLY_VIP_5_DOLLAR
            LIFETIME_VIP_15_DOLLAR.value -> LIFETIME_VIP_15_DOLLAR
            LIFETIME_VIP_30_DOLLAR.value -> LIFETIME_VIP_30_DOLLAR
            AWARD_ONE_MONTH_VIP.value -> AWARD_ONE_MONTH_VIP
            else -> throw IllegalArgumentException("No SkuId enum const for $value")
        }
    }
}
