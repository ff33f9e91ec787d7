package com.selmemex.mobilesdk.model

/**
 * Internal model Normally should not be used outside the SDK.
 * Represents the list of vendors with their respective IDs
 * and their consent status (true or false)
 *  @param vendorId
 *  @param hasConsent
 */
data class VendorConsent(
    val vendorId: Int,
    val hasConsent: Boolean
)
