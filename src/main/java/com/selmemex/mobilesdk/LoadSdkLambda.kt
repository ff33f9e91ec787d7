/*
 * Brings the SDK to a loaded state in one ordered pass. The vendor list and configuration are
 * fetched at the same time, and both are awaited. After that, the configuration version is stored
 * and the IAB TCF fields are seeded when no TC string exists yet. An enabled preference link with
 * an API key suspends the coroutine while its SDK initializes. Next, the vendor list is either
 * synced and saved or reset to a fallback. The pass ends with the preference-link identifier
 * setup, an optional sync and a stale-consent refresh.
 */
package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14
import app.consent.PLSdkConfig
import app.consent.setup.PLSdkInitializer
import com.selmemex.mobilesdk.common.SdkInitException
import com.selmemex.mobilesdk.model.preflink.LRPreferenceLinkConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

internal suspend fun CoroutineScope.LoadSdkLambda() {
    // Both fetches start at once, and awaiting both means configHolder is read only after both
    // have finished.
    val gvlOperation = async { FetchVendorListLambda() }
    val configOperation = async { FetchConfigurationLambda() }

    val gvlDownloaded = gvlOperation.await()
    configOperation.await()

    val fullConfig = LRPrivacyManagerHelper.configHolder?.configuration

    // Version 0 is stored when there is no configuration.
    LRPrivacyManagerHelper.sharedPreferencesStorage
        ?.setTcfConfigVersion(fullConfig?.configurationVersion ?: 0)

    LRPrivacyManagerHelper.sharedPreferencesStorage.let { preferenceStore ->
        val cmpId = fullConfig?.cmpId
        val gdprAppliesGlobally = LRPrivacyManagerHelper.gvlHolder?.vendorList?.tcfPolicyVersion
        val gdprAppliesStored = preferenceStore?.getTcString()
        // Seeding happens only when the stored TC string is null or empty, so an existing one is
        // kept.
        if (gdprAppliesStored.isNullOrEmpty())
            preferenceStore?.setIabTcfFields(
                cmpId,
                gdprAppliesGlobally,
                "AA",
                0
            )
    }

    fullConfig?.preferenceLink?.let {
        if (it.enabled == true) {
            // Without an API key, the whole preference-link step is skipped through return@let.
            val plKey = it.apiKey ?: return@let
            // Execution suspends here. The continuation goes into PLSdkConfig, and this function
            // continues only once it is resumed.
            suspendCoroutine<Boolean> { continuation ->
                val appContext = LRPrivacyManagerHelper.appContext
                if (appContext != null) {
                    try {
                        PLSdkInitializer.initialize(
                            appContext,
                            PLSdkConfig(
                                continuation,
                                tag = plKey
                            ),
                        )
                    } catch (exception: Exception) {
                        ViewGroupUtilsApi14.logError(
                            LRPrivacyManagerHelper.instance,
                            "PL SDK initialization failed with an error:${exception.localizedMessage}"
                        )
                        // The failure is logged and then rethrown as SdkInitException, which ends
                        // LoadSdkLambda.
                        throw SdkInitException("PL SDK initialization failed with an error:${exception.localizedMessage}")
                    }
                }
            }
        }
    }

    // Launched in the receiver scope, so the steps below don't wait for it.
    launch { LoadSdkInnerContinuation().invokeSuspend() }

    // Any result other than true, including null, takes the fallback branch.
    if (gvlDownloaded == true) {
        launch(Dispatchers.Default) {
            SyncConfigurationLambda()
        }
        // The vendor list is saved only when checkTranslations reports true.
        if (LRPrivacyManagerHelper.dataStore?.checkTranslations(
                LRPrivacyManagerHelper.configHolder?.configuration,
                LRPrivacyManagerHelper.instance.getDefaultLocale()
            ) == true
        ) {
            LRPrivacyManagerHelper.gvlHolder?.saveVendorList(
                LRPrivacyManagerHelper.configHolder?.configuration,
                LRPrivacyManagerHelper.dataStore?.translations
            )
        }
    } else {
        // The fallback is applied only if clearing the database reports true. Here
        // checkTranslations is called for its effect before translations are read, and its result
        // is ignored.
        if (LRPrivacyManagerHelper.consentDatabase?.clearDatabase() == true) {
            LRPrivacyManagerHelper.dataStore?.checkTranslations(
                LRPrivacyManagerHelper.configHolder?.configuration,
                LRPrivacyManagerHelper.instance.getDefaultLocale()
            )
            LRPrivacyManagerHelper.gvlHolder?.useFallbackVendorList(
                LRPrivacyManagerHelper.configHolder?.configuration,
                LRPrivacyManagerHelper.dataStore?.translations
            )
        }
    }

    val identifier = LRPrivacyManagerHelper.privacyManagerConfig?.plConfiguration?.identifyingValue
    // An existing identifier is re-applied with false as the second argument. Otherwise a fresh
    // LRPreferenceLinkConfig takes the stored user value.
    if (identifier != null) {
        LRPrivacyManagerHelper.instance.setPlConfigIdentifyingValue(identifier, false)
    } else {
        LRPrivacyManagerHelper.privacyManagerConfig?.plConfiguration =
            LRPreferenceLinkConfig()
        LRPrivacyManagerHelper.privacyManagerConfig?.plConfiguration?.identifyingValue =
            LRPrivacyManagerHelper.sharedPreferencesStorage?.getStoredUserValue()
    }

    // The sync runs only when the UI isn't suppressed, and SyncStatusListener ignores its outcome.
    if (!LRPrivacyManagerHelper.instance.isUserInterfaceSuppressed()) {
        LRPrivacyManagerHelper.instance.syncPreferenceLink(SyncStatusListener())
    }

    if (LRPrivacyManagerHelper.instance.isConsentStale())
        LRPrivacyManagerHelper.consentHandler?.recreateSharedPreferences()
}
