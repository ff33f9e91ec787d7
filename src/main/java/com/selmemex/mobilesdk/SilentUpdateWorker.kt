/*
 * Refreshes consent data in the background and logs any failure instead of throwing it. On the IO
 * dispatcher it fetches the vendor list and the configuration in parallel. When the vendor-list
 * fetch reports an update, it rebuilds the configuration and, if the translations check passes,
 * saves the vendor list. It then syncs the preference link once the link's timeout has passed,
 * recreates stale consent storage, resurfaces the UI according to GDPR applicability, and launches
 * cleanup and sync jobs. Exceptions raised inside the block are logged as a warning against the
 * passed scope.
 */
package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14
import app.privacy.consent.time.TrueTimeClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun silentUpdate(coroutineScope: CoroutineScope) {
    try {
        // Both fetches start before either is awaited, so they run concurrently on the IO
        // dispatcher.
        withContext(Dispatchers.IO) {
            val gvlFetch = async { LRPrivacyManagerHelper.instance.fetchGVL() }
            val configFetch = async { fetchConfiguration() }
            val isGvlUpdated = gvlFetch.await()
            configFetch.await()

            // Comparing with true treats a null fetch result like false, which skips the rebuild
            // and the save.
            if (isGvlUpdated == true) {
                // This runs as a child coroutine on Default, and withContext still waits for it to
                // finish before returning.
                launch(Dispatchers.Default) { updateConfiguration() }
                if (
                    LRPrivacyManagerHelper.dataStore?.checkTranslations(
                        LRPrivacyManagerHelper.configHolder?.configuration,
                        LRPrivacyManagerHelper.instance.getDefaultLocale(),
                    ) == true
                ) {
                    LRPrivacyManagerHelper.gvlHolder?.saveVendorList(
                        LRPrivacyManagerHelper.configHolder?.configuration,
                        LRPrivacyManagerHelper.dataStore?.translations,
                    )
                }
            }

            val instance = LRPrivacyManagerHelper.instance
            val preferenceLink = LRPrivacyManagerHelper.configHolder?.configuration?.preferenceLink
            if (preferenceLink != null) {
                val isPreferenceLinkEnabled = preferenceLink.enabled == true
                if (isPreferenceLinkEnabled) {
                    // milliseconds per timeout unit
                    val multiplier = when (preferenceLink.timeoutOption) {
                        "hours" -> 60 * 60 * 1000
                        "minutes" -> 60 * 1000
                        "seconds" -> 1000
                        else -> 0
                    }
                    val storedTimestamp = LRPrivacyManagerHelper.timestamp
                    // For example, a timestamp of 1000 with timeoutValue 2 and "minutes" gives
                    // 1000 + 2*60000 = 121000. A null timestamp gives 0, so the link counts as
                    // expired. An unknown unit gives a multiplier of 0, so the expiry equals the
                    // stored timestamp.
                    val expiryDelta = storedTimestamp?.plus(preferenceLink.timeoutValue?.times(multiplier) ?: 0L) ?: 0L
                    val isExpired = expiryDelta < TrueTimeClock.now().time
                    // An expired link is not synced while the user interface is suppressed.
                    if (isExpired && !instance.isUserInterfaceSuppressed()) {
                        instance.syncPreferenceLink(NoOpSyncCallback())
                    }
                }
            }

            if (instance.isConsentStale()) {
                LRPrivacyManagerHelper.consentHandler?.recreateSharedPreferences()
            }
            instance.resurfaceUserInterface(instance.isGdprApplicable())
            // Both jobs are children of withContext, so the function waits for them, and their
            // failures reach the catch below.
            launch { ClearDatabaseLambda() }
            launch { updateSync() }
        }
    } catch (exception: Exception) {
        ViewGroupUtilsApi14.logWarning(coroutineScope, "Silent update failed: ${exception.localizedMessage}")
    }
}
