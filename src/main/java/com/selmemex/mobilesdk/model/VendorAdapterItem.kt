/*
 * Holds one item's display and toggle state; every field is nullable with a default, and id,
 * isTurned and isCustom can change after construction.
 */
package com.selmemex.mobilesdk.model

data class VendorAdapterItem(
    var id: Int? = 9999,
    val name: String? = "",
    var isTurned: Boolean? = false,
    val type: Int? = 0,
    var isCustom: Boolean? = false,
    val claimsConsent: Boolean? = false,
    val isLocked: Boolean? = false,
    val contentDescription: String? = ""
    )
