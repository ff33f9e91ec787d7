/*
 * Syncs the locally stored consent of one subject with a remote preference service and reports the
 * outcome through a SubjectSyncCallback. invokeSuspend builds a PMSyncDataRequest from shared
 * state on LRPrivacyManagerHelper and reads the saved consent values from PreferenceLinkHelper
 * storage. It packs them into PLSynchronizationSubjectData, then either fails early or starts a
 * fetch whose result goes to an inner listener wrapped in a PrivacySyncCallback. The listener
 * records the time, forwards the status to the callback, may write server data back into the
 * configuration, dispatches the synced event and resumes the continuation.
 */
package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConfigResult
import consent.callbacks.SubjectSyncCallback
import app.privacy.consent.time.TrueTimeClock
import privacy.sdk.sync.callbacks.PLSyncResultListener
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.plsdkandroid.model.PLGetSubjectDataRequest
import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.model.PLSynchronizationSubjectData
import com.selmemex.plsdkandroid.model.PMSubjectData
import com.selmemex.plsdkandroid.model.PMSyncDataRequest
import com.selmemex.plsdkandroid.util.PLError
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.selmemex.subjectdata.PreferenceLinkHelper
import app.selmemex.subjectdata.constants.ConsentConstants
import app.selmemex.subjectdata.constants.PLLogger
import privacy.selmemex.PrivacySyncCallback
import java.text.SimpleDateFormat
import java.util.HashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Continuation class for the doSync method in LRPrivacyManagerHelper.
 * Handles the main logic for syncing user privacy data with the Preference Link service.
 *
 * @param identifierRef Reference to the identifying field used for syncing
 * @param callback Callback to be invoked when syncing is complete
 * @param notifyOnSynced Whether stale consent is discarded once syncing is complete
 * @param continuation Continuation resumed with the callback when syncing is finished
 */
internal class DoSyncContinuation(
    private val identifierRef: Ref.ObjectRef<String>,
    private val callback: SubjectSyncCallback,
    private val notifyOnSynced: Boolean,
    private val continuation: Continuation<SubjectSyncCallback>?,
) {

    /**
     * Runs the sync of the user privacy data.
     * Any error is reported to the callback as a failure.
     */
    suspend fun invokeSuspend() {
        // The `!!` on apiKey and identifyingValue throw when either is unset, and the catch below
        // turns that into a FAILURE report instead of a crash.
        try {
            // Storage reads run on the IO dispatcher; the server fetch itself is launched
            // separately, so this block can finish before any sync result arrives.
            withContext(Dispatchers.IO) {
                // Null values are dropped from additionalData so the map holds only non-null
                // values, for example a to 1 and b to null becomes just a to 1; without
                // additionalData the whole argument is null.
                val request =
                    PMSyncDataRequest(
                        LRPrivacyManagerHelper.apiKey!!,
                        identifierRef.element,
                        LRPrivacyManagerHelper.privacyManagerConfig?.plConfiguration?.identifyingValue!!,
                        LRPrivacyManagerHelper.privacyManagerConfig?.plConfiguration?.additionalData
                            ?.filterValues { it != null }?.mapValues { it.value!! },
                    )

                // Create sync callback
                val plSynchronizationResult =
                    object : PLSyncResultListener {
                        // Each status is passed on unchanged; only FAILURE replaces the subject
                        // data with null and adds a ConfigResult error.
                        override fun onSyncResult(
                            subjectData: PLSubjectData?,
                            syncStatus: PLSynchronizationStatus,
                            plError: PLError?
                        ) {
                            // The sync time is taken from TrueTimeClock before the status switch,
                            // so it is updated for every status, even unmatched ones.
                            LRPrivacyManagerHelper.timestamp = TrueTimeClock.now().time
                            when (syncStatus) {
                                PLSynchronizationStatus.UPDATE_ON_SERVER -> {
                                    callback.onSynchronized(
                                        subjectData,
                                        PLSynchronizationStatus.UPDATE_ON_SERVER,
                                        null,
                                    )
                                }
                                // The server's dataMap is copied into a new HashMap and replaces
                                // additionalData, so the next request sends the server values; a
                                // null dataMap leaves the old data in place.
                                PLSynchronizationStatus.UPDATE_LOCALLY -> {
                                    subjectData
                                        ?.dataMap
                                        ?.let {
                                            LRPrivacyManagerHelper.privacyManagerConfig
                                                ?.plConfiguration
                                                ?.additionalData = HashMap(it)
                                        }
                                    callback.onSynchronized(
                                        subjectData,
                                        PLSynchronizationStatus.UPDATE_LOCALLY,
                                        null,
                                    )
                                }
                                PLSynchronizationStatus.NOTHING_CHANGED -> {
                                    callback.onSynchronized(
                                        subjectData,
                                        PLSynchronizationStatus.NOTHING_CHANGED,
                                        null,
                                    )
                                }
                                // When plError or its message is null, a fixed fallback text is
                                // reported instead.
                                PLSynchronizationStatus.FAILURE -> {
                                    ViewGroupUtilsApi14.logError(this, "Error occurred while syncing consent: ${plError?.message}")
                                    callback.onSynchronized(
                                        null,
                                        PLSynchronizationStatus.FAILURE,
                                        ConfigResult(
                                            plError?.message
                                                ?: "Unknown error occurred during syncing user data!",
                                        ),
                                    )
                                }
                                else -> {}
                            }
                            // Stale consent is discarded only when notifyOnSynced is set and the
                            // helper judges it stale, and only after the callback has been told
                            // the result.
                            if (notifyOnSynced && LRPrivacyManagerHelper.isConsentStale()) {
                                LRPrivacyManagerHelper.consentHandler?.recreateSharedPreferences()
                            }
                            LRPrivacyManagerHelper.dispatchEvent(LREvent.SYNCED_WITH_PREFERENCE_LINK)
                            ViewGroupUtilsApi14.logDebug(this, "Syncing data for user finished...")
                            // The continuation is resumed with the same callback it was given;
                            // with a null continuation nothing is resumed.
                            continuation?.resume(callback)
                        }
                    }

                // Read the locally stored consent data
                val tcString =
                    PreferenceLinkHelper.storage?.preferences
                        ?.getString(ConsentConstants.StorageKey.IAB_TC_STRING.value, null) ?: ""
                val lrTcString =
                    PreferenceLinkHelper.storage?.preferences
                        ?.getString(ConsentConstants.StorageKey.LR_TC_STRING.value, null) ?: ""
                val additionalConsent =
                    PreferenceLinkHelper.storage?.preferences
                        ?.getString(ConsentConstants.StorageKey.IABTCF_ADDTLCONSENT.value, null) ?: ""
                val auditId =
                    PreferenceLinkHelper.storage?.preferences
                        ?.getString(ConsentConstants.StorageKey.LIVE_RAMP_AUDIT_ID.value, null) ?: ""
                // A missing key gives -1, while missing storage gives 0, so the two cases can be
                // told apart downstream.
                val configVersion =
                    PreferenceLinkHelper.storage?.preferences
                        ?.getInt(ConsentConstants.StorageKey.LIVE_RAMP_TCF_CONFIG_VERSION.value, -1) ?: 0
                // The interaction time is stored as a string and parsed here; a missing value
                // counts as 0, and a non-numeric one throws and ends in the catch below.
                val lastInteractionTime =
                    PreferenceLinkHelper.storage?.let {
                        (it.preferences.getString(ConsentConstants.StorageKey.LAST_INTERACTION_TIME.value, null) ?: "0")
                            .toLong()
                    } ?: 0L
                // As with configVersion, a missing key yields -1 and missing storage yields 0.
                val lastSyncTime =
                    PreferenceLinkHelper.storage?.preferences
                        ?.getLong(ConsentConstants.StorageKey.LAST_SYNC_TIME.value, -1L) ?: 0L

                // The newer of both times is sent as the sync timestamp
                val timestamp = Math.max(lastInteractionTime, lastSyncTime)
                // Both times are printed raw and then formatted as epoch milliseconds, which helps
                // to see which one won the max below; for example, interaction 1700 and sync -1
                // give a timestamp of 1700.
                println("PL times: last interaction time: $lastInteractionTime last server consent time: $lastSyncTime")
                println(
                    "PL times: last interaction time: " +
                        SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(lastInteractionTime) +
                        ", last server consent time: " +
                        SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(lastSyncTime),
                )

                // The subject data carries the raw last interaction time, whereas the sync
                // envelope below carries the larger of the two times.
                val subjectData =
                    PMSubjectData(
                        tcString,
                        lrTcString,
                        additionalConsent,
                        auditId,
                        configVersion,
                        lastInteractionTime,
                        request.identifyingValue,
                        request.identifyingField,
                    )
                // The body sent to the server is built from the subject data merged with the
                // filtered additionalData of the request.
                val plSyncData =
                    PLSynchronizationSubjectData(
                        request.apiKey,
                        timestamp,
                        request.identifyingField,
                        request.identifyingValue,
                        subjectData.getRequestBody(request.additionalData),
                    )
                // Both the early failures below and the launched fetch report through this
                // handler.
                val resultHandler = PrivacySyncCallback(plSynchronizationResult, request)

                // Missing timestamp or identity fails fast with a FAILURE result and a log entry,
                // without any network request.
                if (plSyncData.timestamp == null) {
                    val error = PLError.TIMESTAMP_NOT_FOUND
                    resultHandler.onSyncResult(null, PLSynchronizationStatus.FAILURE, error)
                    PLLogger.e(PreferenceLinkHelper, "PLSubject data syncing failed with error: " + error.message)
                } else if (plSyncData.identifyingField != null && plSyncData.identifyingValue != null) {
                    // The empty-string fallbacks only satisfy the types, because both values were
                    // checked as non-null just above.
                    val getRequest =
                        PLGetSubjectDataRequest(
                            plSyncData.apiKey,
                            plSyncData.identifyingField ?: "",
                            plSyncData.identifyingValue ?: "",
                            plSyncData.timestamp,
                        )
                    // Fetch the server data and sync it with the local data
                    CoroutineScope(Dispatchers.Main).launch {
                        // The fetch is launched in a new Main scope and is not awaited, so
                        // withContext returns at once and the result arrives later through the
                        // listener.
                        PreferenceLinkHelper.fetchSubjectData(getRequest, resultHandler, plSyncData)
                    }
                } else {
                    // Reached when either the identifying field or the identifying value is null.
                    val error = PLError.IDENTIFYING_FIELD_NOT_FOUND
                    resultHandler.onSyncResult(null, PLSynchronizationStatus.FAILURE, error)
                    PLLogger.e(PreferenceLinkHelper, "PLSubject data syncing failed with error: " + error.message)
                }
            }
        } catch (exception: Exception) {
            // Handle exceptions during sync process
            ViewGroupUtilsApi14.logError(this, exception.message ?: "Unknown error occurred during syncing user data!")
            // Errors from building the request or reading storage are reported as FAILURE with the
            // exception message or a fallback text.
            callback.onSynchronized(
                null,
                PLSynchronizationStatus.FAILURE,
                ConfigResult(exception.message ?: "Unknown error occurred during syncing user data!"),
            )
            // The continuation is resumed here too, so callers waiting on it are released on this
            // path as well.
            continuation?.resume(callback)
        }
    }
}
