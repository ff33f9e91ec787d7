/*
 * Serializable record linking an optional vendor id to its disclosure list.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

@Serializable
data class VendorDisclosureData(
    var id: Int = 0,
    var vendorId: Int? = null,
    var content: List<Disclosure>? = null
)
