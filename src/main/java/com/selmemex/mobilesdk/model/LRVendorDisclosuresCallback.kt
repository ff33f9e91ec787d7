package com.selmemex.mobilesdk.model

/**
 * Receives a vendor's device storage disclosures, an empty list when there are none.
 */
interface LRVendorDisclosuresCallback {
    /**
     * The list is non-null, so implementations need not handle null.
     */
    fun invoke(disclosures: List<Disclosure>)
}
