/*
 * Carries one vendor's id with optional purpose and special-feature id sets.
 */
package com.selmemex.mobilesdk.model

internal data class VendorData(
    val vendorId: Int,
    val purposesIds: Set<Int>? = null,
    val specialFeaturesIds: Set<Int>? = null
)
