/*
 * Holds the SDK's process-wide state in one object: the app context, API key and config that
 * startup sets, and the stores, providers and consent handlers that later calls read. Every
 * operation reaches those fields through safe calls. Before startup fills them, an operation does
 * nothing or returns null, false or the device default. dispatchEvent keeps status and uiState in
 * step with events, and giveConsent refuses until sdkReady is true. initConsentHandler must run
 * after the stores and gvlHolder are set, because the handler it builds takes them once.
 */
package com.selmemex.mobilesdk

import android.content.Context
import android.content.Intent
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConfigResult
import app.consent.ConsentCallback
import app.consent.sdk.decode.ConsentEncoder
import app.consent2.PreferenceStore
import com.selmemex.mobilesdk.auditlog.DauLogger
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.persistence.PlRepository
import com.selmemex.mobilesdk.translations.TranslationsProvider
import com.selmemex.mobilesdk.util.UiResourceMaps.SelmeMexKey
import com.selmemex.mobilesdk.vendor.DisclosureRepository
import consent.callbacks.ResultCallback
import consent.callbacks.SubjectSyncCallback
import consent.decode.ConsentDecoder
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job

/**
 * The SDK's one shared state: the context, configuration, stores, providers and consent handlers
 * that the app's startup sets, and the operations that the screens, coroutines and TCF commands
 * call on it.
 */
object LRPrivacyManagerHelper {

    /** The callers reach the helper also as LRPrivacyManagerHelper.instance. */
    val instance: LRPrivacyManagerHelper get() = this

    /**
     * Set by startup; presentUserInterface returns without starting an activity while this is
     * null.
     */
    var appContext: Context? = null
    var apiKey: String? = null
    var privacyManagerConfig: LRPrivacyManagerConfig? = null
    var callback: ResultCallback? = null
    var consentListener: ConsentCallback? = null

    /**
     * The stores and providers below start null. Each operation reaches them with safe calls, so
     * an unset one turns that operation into a no-op or its fallback value.
     */
    var sharedPreferencesStorage: PreferenceStore? = null
    var consentDatabase: ConsentDatabase? = null
    var fileReader: PlRepository? = null
    var dataStore: TranslationsProvider? = null
    var gvlHolder: GvlProvider? = null
    var disclosureRepository: DisclosureRepository? = null
    var configHolder: ConfigurationProvider? = null
    var consentHandler: Consent? = null
    var secondaryConsentHandler: Consent? = null
    var geoConsentHandler: GeoConsentHandler? = null

    /**
     * Gate for giveConsent: until something sets this true, consent calls fail through their
     * callback instead of storing anything.
     */
    var sdkReady = false
    var uiPresented = false
    /**
     * status and uiState hold ComponentState names written by dispatchEvent; both stay null until
     * the first event that sets them.
     */
    var status: String? = null
    var uiState: String? = null
    var timestamp: Long? = null
    var syncJob: Job? = null
    val backgroundObserver = LRBackgroundObserver()

    /**
     * True when the vendor list or the configuration changed since the consent was stored
     * (GvlProvider and ConfigurationProvider set these flags).
     */
    fun isConsentStale(): Boolean = sharedPreferencesStorage?.run {
        // The flags are stored as text, so only the exact string "true" counts. A missing key, or
        // a null store (through the final == true), gives false.
        getString(preferences, SelmeMexKey.GVL_UPDATED.value) == "true" ||
            getString(preferences, SelmeMexKey.CONFIGURATION_UPDATED.value) == "true"
    } == true

    /** The configuration's default locale, else the device's language. */
    fun getDefaultLocale(): String =
        configHolder?.configuration?.defaultLocale ?: Locale.getDefault().language

    /** Keeps the CMP and display status that the TCF ping reports in step with the SDK's events. */
    fun dispatchEvent(event: LREvent) {
        ViewGroupUtilsApi14.logDebug(this, "Event: ${event.name}")
        // Events not listed leave both fields untouched.
        when (event) {
            LREvent.STUB -> status = ComponentState.STUB.name
            LREvent.LOADING -> status = ComponentState.LOADING.name
            LREvent.LOADED -> status = ComponentState.LOADED.name
            // DISABLED is the one event that sets both fields, so a disabled CMP also reports its
            // display as disabled.
            LREvent.DISABLED -> { status = ComponentState.DISABLED.name; uiState = ComponentState.DISABLED.name }
            LREvent.CMP_UI_SHOWN -> uiState = ComponentState.VISIBLE.name
            LREvent.USER_ACTION_COMPLETE -> uiState = ComponentState.HIDDEN.name
            else -> Unit
        }
    }

    /** The consent language written into the TC string: two upper-case letters. */
    fun consentLanguage(): String = getDefaultLocale().take(2).uppercase(Locale.ROOT)

    /** True unless today's daily-active-user log was sent already (DauLogger stores the day). */
    fun isDauLogPending(): Boolean = sharedPreferencesStorage?.run {
        // Compares the stored day-of-year with today's, e.g. stored 45 on day 46 means pending. A
        // null store returns false, so nothing counts as pending before startup.
        getInt(preferences, "LR_daily_active_users") != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    } ?: false

    /**
     * Builds a new DauLogger from the current store, config and vendor list on each call; a null
     * vendor list is passed on as is.
     */
    suspend fun sendDauLog() {
        DauLogger(sharedPreferencesStorage, configHolder, gvlHolder?.vendorList)
            .sendDau(ApiEndpoint("https://dau-logs.example/kinesis/streams/", null), sharedPreferencesStorage)
    }

    /**
     * Delegates straight to syncPreferenceLink, with the same enabled check.
     */
    fun synchronize(listener: SubjectSyncCallback) = syncPreferenceLink(listener)

    /**
     * Only logs the result's message; no callback or listener is told.
     */
    fun dispatchError(result: ConfigResult) {
        ViewGroupUtilsApi14.logError(this, result.message)
    }

    /**
     * Replaces any stored audit id with a fresh random UUID on each call; does nothing while the
     * store is null.
     */
    fun generateAuditId() {
        sharedPreferencesStorage?.run {
            putString(preferences, SelmeMexKey.LIVE_RAMP_AUDIT_ID_KEY.value, UUID.randomUUID().toString())
        }
    }

    /**
     * Null when no vendor-list holder is set, otherwise whatever retrieveGvl reports.
     */
    suspend fun fetchGVL(): Boolean? = gvlHolder?.retrieveGvl()

    /**
     * Maps the HTTP outcome onto the provider's handlers. A 2xx goes to responseOk, 403 and 404 to
     * their own handlers, and any other code or a thrown exception to handleFetchingFailure. The
     * result is null when configHolder is unset.
     */
    suspend fun fetchConfiguration(): Boolean? = configHolder?.run {
        try {
            val response = retrofitClient.configurationService.fetchConfiguration()
            when {
                response.isSuccessful -> responseOk(response)
                response.code() == 403 -> responseForbidden()
                response.code() == 404 -> responseNotFound()
                else -> handleFetchingFailure()
            }
        } catch (e: Exception) {
            handleFetchingFailure()
        }
    }

    /**
     * Null while no disclosure repository is set.
     */
    suspend fun getDisclosureData(vendorId: Int): List<Disclosure>? =
        disclosureRepository?.getDisclosureData(vendorId)

    /** Stores the given choices (all allowed when null) as the consent string. */
    suspend fun giveConsent(
        callback: ResultCallback,
        consentData: ConsentData? = null,
        purposeButtonMode: Int? = null,
        eventOrigin: EventOrigin = EventOrigin.API
    ) {
        // Refuses before startup has marked the SDK ready, reporting false with a message through
        // the callback instead of throwing.
        if (!sdkReady) {
            callback.onResult(false, ConfigResult("Consent can not be given until SDK is ready."))
            return
        }
        GiveConsentContinuation(consentData, purposeButtonMode, callback).invokeSuspend()
    }

    /** GDPR applies unless the stored IABTCF_gdprApplies says 0. */
    fun isGdprApplicable(): Boolean = sharedPreferencesStorage?.getGdprApplies() != 0

    /**
     * False while no configuration is loaded, so the UI counts as not suppressed by default.
     */
    fun isUserInterfaceSuppressed(): Boolean = configHolder?.configuration?.suppressUserInterface == true

    /** The CMP is loaded where GDPR applies and disabled elsewhere. */
    fun resurfaceUserInterface(gdprApplies: Boolean) {
        dispatchEvent(if (gdprApplies) LREvent.LOADED else LREvent.DISABLED)
    }

    /** Stores whether GDPR applies: 1 unless the configuration's geo targeting leaves out every country. */
    suspend fun checkIfGDPRApplies() {
        // applies is true when there is no geo targeting, when allCountries is true or null, or
        // when any country is listed. For example, allCountries false with an empty list stores 0,
        // and isGdprApplicable then returns false.
        val geo = configHolder?.configuration?.geoTargeting
        val applies = geo == null || geo.allCountries != false || !geo.countries.isNullOrEmpty()
        sharedPreferencesStorage?.run {
            putInt(preferences, com.selmemex.mobilesdk.util.UiResourceMaps.IabTcfKey.IABTCF_GDPR_APPLIES_KEY.value, if (applies) 1 else 0)
        }
    }

    /**
     * Counts only users under GDPR, so with 0 stored no active user is counted.
     */
    fun shouldCountActiveUser(): Boolean = isGdprApplicable()

    /**
     * Makes the handler that stores the IAB consent string, once the stores and the vendor list
     * holder exist; the app's startup hands it the consent listener it set.
     */
    fun initConsentHandler() {
        // Built only once. Later calls keep this first handler even if the stores or holders are
        // replaced, since it was given the values set at that moment.
        if (consentHandler == null) {
            consentHandler = Consent(
                false, consentListener, consentDatabase, gvlHolder, sharedPreferencesStorage, configHolder,
                ConsentEncoder(), ConsentDecoder()
            )
        }
    }

    /**
     * Opens the consent notice (ParentHomeScreen) where GDPR applies and the configuration lets
     * the SDK show its screens; with onlyIfNeeded, only while no current consent string is stored.
     */
    fun presentUserInterface(callback: ResultCallback?, onlyIfNeeded: Boolean) {
        // A stored gdprApplies of 0, or a suppressed UI, returns here even when onlyIfNeeded is
        // false.
        if (!isGdprApplicable() || isUserInterfaceSuppressed()) return
        // With onlyIfNeeded, a stored non-empty TC string that is not stale skips the notice. A
        // stale one (vendor list or config changed) shows it again.
        if (onlyIfNeeded && !sharedPreferencesStorage?.getTcString().isNullOrEmpty() && !isConsentStale()) return
        val context = appContext ?: return
        // FLAG_ACTIVITY_NEW_TASK is needed because appContext need not be an Activity; the screen
        // is named by its class string.
        context.startActivity(Intent().setClassName(context, "com.selmemex.mobilesdk.ui.activity.ParentHomeScreen")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    suspend fun sendKinesisData() {
        // Goes through the consent handler, so nothing is sent before initConsentHandler has run.
        consentHandler?.resendDauLog()
    }

    /** Syncs with the preference link only where the configuration enables it. */
    fun syncPreferenceLink(listener: SubjectSyncCallback) {
        // Continues only when enabled is exactly true; a missing preference link block counts as
        // disabled.
        if (configHolder?.configuration?.preferenceLink?.enabled != true) return
        ViewGroupUtilsApi14.logWarning(this, "Preference link sync is not in this build.")
    }

    fun setPlConfigIdentifyingValue(identifyingValue: Any?, checkFallbackExists: Boolean) {
        // Writes into the shared config object, so later readers of plConfiguration see the new
        // value; nothing happens when no config is set.
        privacyManagerConfig?.plConfiguration?.identifyingValue = identifyingValue
    }

    suspend fun getManagePreferencesConsentData(context: Context) {
        // Does nothing before initConsentHandler has created the handler.
        consentHandler?.getTcStringData(null, null, true)
    }
}
