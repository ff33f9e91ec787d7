package com.melvodex.iap;

/**
 * What a {@link SkuId} sells: a monthly, yearly or lifetime VIP membership, or a month of VIP given
 * as an award.
 */
public enum VipProductType {
    MONTHLY, YEARLY, LIFETIME, AWARD;

    /** The name the purchase validation sends as "products", e.g. "monthly". */
    public String getType() {
        // Locale.US keeps "LIFETIME" from lowering to "lıfetıme" under a Turkish locale.
        return name().toLowerCase(java.util.Locale.US);
    }
}
