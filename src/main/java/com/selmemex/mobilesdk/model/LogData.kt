/*
 * Holds one consent log event as a serializable record. The audit id, both consent strings and the
 * timestamp are non-null, while the device, OS, version, origin, app and event fields may be null.
 */
package com.selmemex.mobilesdk.model

import app.privacy.consent.time.TrueTimeClock
import kotlinx.serialization.Serializable

@Serializable
data class LogData (
    var auditId: String,
    var deviceType: String?,
    var consentData: TCStringDataRequest?,
    var configVersion: Int?,
    var osFamily: String?,
    var consentString: String,
    var customConsentString: String,
    var libraryVersion: String?,
    var eventOrigin: String?,
    var appId: String?,
    var eventName: String?,
    var timestamp: Long
) {
    // Empty entry stamped with the current time
    constructor() : this("", null, null, null, null, "", "", null, null, null, null, TrueTimeClock.now().time)
}
