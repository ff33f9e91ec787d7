/*
 * Builds one daily-active-users record when the logger is constructed and sends it on request. The
 * record holds the stored audit id, the consent strings, the configuration and a computed
 * consent-rates event. sendDau posts it. On success it logs, dispatches DAU_LOG_SENT through the
 * helper singleton and, if the record carried a consent string, stores the current day-of-year
 * under "LR_daily_active_users". A non-success response or an exception is only logged, and
 * nothing is saved or retried.
 */
package com.selmemex.mobilesdk.auditlog

import android.os.Build

import consent.rates.ConsentRatesCalculator.calculateConsentRates
import app.consent2.PreferenceStore
import app.privacy.consent.time.TrueTimeClock

import com.selmemex.mobilesdk.ConfigurationProvider
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.DauData
import com.selmemex.mobilesdk.model.DauLog
import com.selmemex.mobilesdk.model.VendorList

import java.util.Calendar
import java.util.UUID

/**
 * The constructor's storage is read to build the record. sendDau receives its own storage argument
 * for the write.
 */
internal class DauLogger(
    private val consentStorage: PreferenceStore?,
    private val sdkInstance: ConfigurationProvider?,
    private val vendorList: VendorList?,
) {

    /**
     * Computed eagerly, so the UUID and timestamp are fixed at construction. Unlike the audit
     * logger, building this record writes nothing to storage.
     */
    val dauLog: DauLog = run {
        val auditId = consentStorage?.getAuditId().orEmpty()
        val deviceModel = Build.MODEL
        // Kept as a string that is empty when missing, whereas the audit log uses the number 0.
        val configVersion = sdkInstance?.configuration?.configurationVersion?.toString().orEmpty()
        val appId = sdkInstance?.configuration?.appId.orEmpty()
        val tcData = consentStorage?.getTcString().orEmpty()
        val selmeMexData = consentStorage?.getSelmeMexTcString().orEmpty()
        // Same calculation as the audit logger, except the last argument is true here.
        val consentRatesEvent = calculateConsentRates(
            tcData,
            selmeMexData,
            vendorList,
            sdkInstance,
            consentStorage?.getGdprApplies(),
            true,
        )

        DauLog(
            UUID.randomUUID().toString(),
            DauData(
                AuditId = auditId,
                UAInfo = deviceModel,
                configVersion = configVersion,
                SDKPlatform = "Android",
                consentRatesEvent = consentRatesEvent.toString(),
                appID = appId,
                consentString = tcData,
                selmeMexConsentString = selmeMexData,
                appVersion = "1",
                timestamp = TrueTimeClock.now().time,
            ),
        )
    }

    /**
     * consentStorage here is used only to write the day marker after a successful send.
     */
    suspend fun sendDau(apiEndpoint: ApiEndpoint, consentStorage: PreferenceStore?) {
        try {
            val response = apiEndpoint.logsService.postDailyActiveUsers(dauLog)
            if (response.isSuccessful) {
                CMPLog.d(
                    sender = this,
                    message = "DAU log upload success. Log data: ${dauLog.data}",
                )
                CMPLog.d(
                    sender = this,
                    message = "DAU log upload success. Response data: $response",
                )
                LRPrivacyManagerHelper.instance.dispatchEvent(LREvent.DAU_LOG_SENT)
                // Checks the consent string captured at construction, not the value currently
                // stored.
                if (dauLog.data.consentString.isNotEmpty()) {
                    // Uses the device calendar rather than TrueTimeClock. For example, 1 February
                    // gives 32, and the value starts again at 1 each January.
                    val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                    consentStorage?.putInt(
                        consentStorage.preferences,
                        "LR_daily_active_users",
                        currentDay,
                    )
                }
            } else {
                // A response that is not successful is only logged. No event is dispatched and no
                // day is stored.
                CMPLog.w(
                    sender = this,
                    message = "DAU log upload fail. Log data: $dauLog",
                )
                CMPLog.w(
                    sender = this,
                    message = "DAU log upload fail. Status code: ${response.code()}",
                )
            }
        } catch (e: Exception) {
            // The exception is swallowed after logging, so callers never see send failures.
            CMPLog.w(
                sender = this,
                message = "DAU log upload fail. Log data: $dauLog",
            )
            CMPLog.w(
                sender = this,
                message = "DAU log upload fail. Response data: " + e.message,
            )
        }
    }
}
