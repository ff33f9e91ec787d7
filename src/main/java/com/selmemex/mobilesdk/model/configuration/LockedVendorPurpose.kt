package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * Purposes that the user cannot switch off for one vendor.
 */
@Serializable
data class LockedVendorPurpose(
    val vendorId: Int? = null,
    val purposes: List<Int>? = null
)
