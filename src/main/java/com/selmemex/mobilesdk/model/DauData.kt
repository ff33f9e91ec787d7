package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * The body of a daily-active-user record.
 */
@Serializable
data class DauData(
    val AuditId: String,
    val UAInfo: String,
    val configVersion: String,
    val SDKPlatform: String,
    val consentRatesEvent: String,
    val appID: String,
    val consentString: String,
    val selmeMexConsentString: String,
    val appVersion: String,
    val timestamp: Long
)
