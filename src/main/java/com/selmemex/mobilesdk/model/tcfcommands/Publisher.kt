/*
 * Holds publisher consent and legitimate-interest flags, an optional custom purpose and nested
 * restriction values.
 */
package com.selmemex.mobilesdk.model.tcfcommands

data class Publisher(
    val consents: Map<String, Boolean>,
    val legitimateInterests: Map<String, Boolean>,
    val customPurpose: PairConsents?,
    val restrictions: Map<String, Map<String, Int>>
)
