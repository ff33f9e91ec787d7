/*
 * Runs the same revocation sequence as revokeAll, but passes the caller's EventOrigin to both
 * handlers instead of a fixed API origin.
 */
package com.selmemex.mobilesdk

import app.consent.ConfigResult
import consent.callbacks.ResultCallback
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LRPrivacyManagerHelper.revokeAllWithOrigin(
    consentId: Int?,
    origin: EventOrigin,
    callback: ResultCallback,
) {
    try {
        withContext(Dispatchers.Default) {
            geoConsentHandler?.clearGeoConsent()
            consentHandler?.revokeConsent(consentId, origin)
            secondaryConsentHandler?.revokeConsent(consentId, origin)
        }
        // Runs on the caller's dispatcher, only after every step in the block above has returned
        // without throwing.
        callback.onResult(true, null)
    } catch (e: Exception) {
        callback.onResult(false, ConfigResult("Not able to revoke consent, error occurred ${e.localizedMessage}."))
    }
}
