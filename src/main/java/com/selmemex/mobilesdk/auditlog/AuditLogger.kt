/*
 * Builds one audit-log record as soon as the logger is constructed and uploads it on request. If a
 * LogData is passed in, it is wrapped as is. Otherwise the record is put together from the stored
 * consent strings, the device model, the configuration and a computed consent-rates event. While
 * doing this, the accepted or denied state is written back to storage. uploadLog posts the record,
 * and on a non-success response or an exception it logs warnings and saves the record's data
 * through the database DAO. Because auditLog is fixed at construction, the upload and the fallback
 * save use the same UUID and data.
 */
package com.selmemex.mobilesdk.auditlog

import android.os.Build

import consent.decode.ConsentDecoder
import consent.rates.ConsentRatesCalculator.calculateConsentRates
import app.consent2.PreferenceStore
import app.privacy.consent.time.TrueTimeClock

import com.selmemex.mobilesdk.ConfigurationProvider
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.model.AuditLog
import com.selmemex.mobilesdk.model.ConsentRatesEvent
import com.selmemex.mobilesdk.model.CoreTCStringData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.OOBTCStringData
import com.selmemex.mobilesdk.model.PublisherTCStringData
import com.selmemex.mobilesdk.model.TCStringDataRequest
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.util.UiResourceMaps.SelmeMexKey
import tcstring.core.TcCoreSegment

import java.util.Locale
import java.util.UUID

/**
 * All dependencies are nullable. A non-null logData skips all assembly, so no decoding, rate
 * calculation or storage writes happen in that case.
 */
internal class AuditLogger(
    private val logData: LogData?,
    private val consentStorage: PreferenceStore?,
    private val sdkInstance: ConfigurationProvider?,
    private val privacyDatabaseHolder: ConsentDatabase?,
    private val vendorList: VendorList?,
    private val eventOrigin: EventOrigin?
) {

    /**
     * This runs eagerly inside the constructor, so the storage side effects below happen when the
     * logger is created, not when it uploads.
     */
    val auditLog: AuditLog = run {
        val clientLogData = logData ?: run {
            // Missing storage or a missing value gives an empty string rather than null.
            val auditId = consentStorage?.getAuditId().orEmpty()
            val deviceModel = Build.MODEL
            // Defaults to 0 when the provider or its configuration is absent.
            val configVersion = sdkInstance?.configuration?.configurationVersion ?: 0
            val tcData = consentStorage?.getTcString().orEmpty()
            val selmeMexData = consentStorage?.getSelmeMexTcString().orEmpty()
            // Only a non-empty TC string is decoded. An empty one leaves consentPayload null,
            // which makes consentData null in the record.
            val consentPayload = if (tcData.isNotEmpty()) {
                ConsentDecoder().decode(tcData)
            } else {
                null
            }
            val appId = sdkInstance?.configuration?.appId.orEmpty()
            // Rates are computed from the raw strings, whatever the decode result was.
            val consentRatesEvent = calculateConsentRates(
                tcData,
                selmeMexData,
                vendorList,
                sdkInstance,
                consentStorage?.getGdprApplies(),
                false,
            )
            // Store the accepted/denied state derived from the consent rates event
            when (consentRatesEvent) {
                // All three accepted variants mark consent accepted and store the deny flag as the
                // string "false".
                ConsentRatesEvent.VENDORS_ACCEPTED,
                ConsentRatesEvent.VENDORS_ACCEPTED_BUT_NOT_LEGINT_OR_ALL_EXCLUDE,
                ConsentRatesEvent.VENDORS_ACCEPTED_BUT_NOT_LEGINT,
                -> {
                    consentStorage?.setConsentAccepted(true)
                    consentStorage?.putString(
                        consentStorage.preferences,
                        SelmeMexKey.CONSENT_DENY.value,
                        false.toString(),
                    )
                }
                // A decline stores the deny flag as "true" and then clears the accepted state. Any
                // other event leaves both values untouched.
                ConsentRatesEvent.VENDORS_DECLINED -> {
                    consentStorage?.putString(
                        consentStorage.preferences,
                        SelmeMexKey.CONSENT_DENY.value,
                        true.toString(),
                    )
                    consentStorage?.setConsentAccepted(false)
                }
                else -> {}
            }
            // The timestamp is taken after the storage writes above.
            val currentTimeMillis = TrueTimeClock.now().time

            // Optional or publisher segments that are absent produce wrapper objects holding nulls
            // instead of omitting the wrappers.
            val tcStringAudit = consentPayload?.let {
                // The cast assumes the decoder returned a TcCoreSegment. Any other type makes the
                // constructor throw ClassCastException.
                val coreSegment = it.coreSegment as TcCoreSegment
                // The consent language is lowercased with the device's default locale before it is
                // stored.
                TCStringDataRequest(
                    core = CoreTCStringData(
                        recordCreated = coreSegment.created.timestamp,
                        recordUpdated = coreSegment.lastUpdated.timestamp,
                        cmpId = coreSegment.cmpId,
                        cmpVersion = coreSegment.cmpVersion,
                        consentScreenId = coreSegment.consentScreen,
                        consentLanguage = coreSegment.consentLanguage.lowercase(Locale.getDefault()),
                        vendorListVersion = coreSegment.vendorListVersion,
                        tcfPolicy = coreSegment.policyVersion,
                        isServiceSpecific = coreSegment.isServiceSpecific,
                        useNonStandardStacks = coreSegment.useNonStandardStacks,
                        specialFeaturesAllowed = coreSegment.specialFeatureOptIns,
                        purposesAllowed = coreSegment.purposesConsent,
                        purposesLIAllowed = coreSegment.purposesLegitimateInterest,
                        purposeOneTreatment = coreSegment.purposeOneTreatment,
                        publisherCountryCode = coreSegment.publisherCountryCode,
                        vendorsAllowed = coreSegment.vendorsConsent,
                        vendorLIAllowed = coreSegment.vendorLegitimateInterests,
                        restrictions = coreSegment.publisherRestrictions,
                    ),
                    oobAllowed = OOBTCStringData(
                        it.firstOptionalSegment?.disclosedVendors,
                    ),
                    oobDisclosed = OOBTCStringData(
                        it.secondOptionalSegment?.disclosedVendors,
                    ),
                    publisherTCData = PublisherTCStringData(
                        purposesAllowed = it.publisherSegment?.readPurposes(),
                        purposesLIAllowed = it.publisherSegment?.readLegIntPurposes(),
                        customPurposesAllowed = it.publisherSegment?.readCustomPurposes(),
                        customPurposesLIAllowed = it.publisherSegment?.readCustomLegIntPurposes(),
                    ),
                )
            }

            // osFamily and libraryVersion are constants. A null eventOrigin is written as the text
            // "null", because toString on a nullable value is used.
            LogData(
                auditId = auditId,
                deviceType = deviceModel,
                consentData = tcStringAudit,
                configVersion = configVersion,
                osFamily = "Android",
                consentString = tcData,
                customConsentString = selmeMexData,
                libraryVersion = "1",
                eventOrigin = eventOrigin.toString(),
                appId = appId,
                eventName = consentRatesEvent.toString(),
                timestamp = currentTimeMillis,
            )
        }
        // Each logger instance gets a fresh random UUID, whether the data was supplied or built
        // here.
        AuditLog(UUID.randomUUID().toString(), clientLogData)
    }

    /**
     * Never rethrows an upload failure itself. Failures are routed to handleLogUploadFail.
     */
    suspend fun uploadLog(apiEndpoint: ApiEndpoint) {
        try {
            // Sends the whole AuditLog, including its UUID, not just the data part.
            val response = apiEndpoint.logsService.postAuditLog(auditLog)
            if (response.isSuccessful) {
                CMPLog.d(
                    sender = this,
                    message = "Log upload success. Log data: $auditLog",
                )
                CMPLog.d(
                    sender = this,
                    message = "Log upload success. Response data: $response",
                )
            } else {
                // A response that arrives but is not successful is treated like a failure, using
                // its message and status code.
                handleLogUploadFail("message: " + response.message() + ", error code: " + response.code())
            }
        } catch (e: Exception) {
            // Any exception, such as a network error, goes to the same fallback. A null exception
            // message becomes the text "null".
            handleLogUploadFail(e.message.toString())
        }
    }

    /**
     * Only auditLog.data is saved, so the UUID of this attempt is not kept.
     */
    private suspend fun handleLogUploadFail(message: String) {
        CMPLog.w(
            sender = this,
            message = "Log upload fail. Log data: $auditLog, saving log to database",
        )
        CMPLog.w(
            sender = this,
            message = "Log upload fail. Response data: $message, saving log to database",
        )
        // Without a database holder, the record is dropped after the warnings.
        privacyDatabaseHolder?.let {
            // If database is null, the safe call gives null and !! throws NullPointerException,
            // which escapes from uploadLog.
            it.database?.logDataDao()!!.insertLogDataWaitUntilComplete(auditLog.data)
        }
    }
}
