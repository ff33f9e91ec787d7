package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import app.consent.ConfigResult
import consent.callbacks.ResultCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Continuation class for the giveConsent method in LRPrivacyManagerHelper.
 * Handles the async operation of saving consent data.
 *
 * @param consentData The consent data to be saved
 * @param consentTcfVersion The TCF version to use
 * @param consentCallback Callback to be invoked when consent is saved
 */
class GiveConsentContinuation(
    private val consentData: ConsentData?,
    private val consentTcfVersion: Int?,
    private val consentCallback: ResultCallback
) {

    /**
     * Invoke the continuation to save consent data.
     * This operation runs on a background thread using Dispatchers.Default.
     */
    suspend fun invokeSuspend() {
        // Any exception thrown by a handler stops the handlers after it, and the handlers that
        // already ran keep what they saved; the callback then reports false.
        try {
            // All three handlers are optional; if none is set, nothing is saved and the callback
            // still gets true.
            withContext(Dispatchers.Default) {
                // Save consent data in the GEO handler
                LRPrivacyManagerHelper.geoConsentHandler?.storeConsent(consentData)

                // Save consent data in the primary consent handler
                LRPrivacyManagerHelper.consentHandler?.giveConsent(consentData, consentTcfVersion, EventOrigin.API)

                // Save consent data in the secondary consent handler if available
                LRPrivacyManagerHelper.secondaryConsentHandler?.giveConsent(consentData, consentTcfVersion, EventOrigin.API)
            }

            // Notify success
            consentCallback.onResult(true, null)
        } catch (e: Exception) {
            // Notify failure with error message
            consentCallback.onResult(
                false,
                ConfigResult("Not able to give consent, error occurred ${e.localizedMessage}."),
            )
        }
    }
}
