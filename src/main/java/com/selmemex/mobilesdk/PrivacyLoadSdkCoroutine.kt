package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConfigResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the SDK, marks it ready, reports the outcome to the registered callback and
 * then starts the follow-up jobs.
 */
internal suspend fun CoroutineScope.loadSdk() {
    try {
        // If loading throws, nothing below runs: the SDK is not marked ready and the callback gets
        // only the failure.
        LRPrivacyManagerHelper.initConsentHandler()
        withContext(Dispatchers.IO) { LoadSdkLambda() }
        LRPrivacyManagerHelper.apply {
            sdkReady = true
            resurfaceUserInterface(isGdprApplicable())
            callback?.onResult(true, null)
            withContext(Dispatchers.IO) { PrivacyLoadSdkSuccessCoroutine() }
        }
    } catch (e: Exception) {
        ViewGroupUtilsApi14.logError(this, e.localizedMessage)
        // A null message falls back to a fixed text, so the failure result is never built from
        // null.
        LRPrivacyManagerHelper.callback?.onResult(false, ConfigResult(e.localizedMessage ?: "Unknown error occurred!"))
    }
}
