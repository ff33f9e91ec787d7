/*
 * Clears geo consent, then revokes consent in the primary and secondary handlers with the API
 * origin, reporting success or the exception message through the callback.
 */
package com.selmemex.mobilesdk

import app.consent.ConfigResult
import consent.callbacks.ResultCallback
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LRPrivacyManagerHelper.revokeAll(
    consentId: Int?,
    callback: ResultCallback,
) {
    try {
        // Null handlers are skipped; an exception from any step stops the remaining steps and
        // leads to the failure result.
        withContext(Dispatchers.Default) {
            geoConsentHandler?.clearGeoConsent()
            consentHandler?.revokeConsent(consentId, EventOrigin.API)
            secondaryConsentHandler?.revokeConsent(consentId, EventOrigin.API)
        }
        callback.onResult(true, null)
    } catch (e: Exception) {
        callback.onResult(false, ConfigResult("Not able to revoke consent, error occurred ${e.localizedMessage}."))
    }
}
