/*
 * Wraps a sync result listener and stores consent data before passing the result on. On an error
 * it reports FAILURE to the wrapped callback and stops. For UPDATE_LOCALLY results it copies any
 * consent strings and a config version present in the data into the linked preference storage,
 * then records the metadata timestamp as the last sync time. Missing data, a missing timestamp or
 * missing storage is reported as a NO_DATA failure instead. Otherwise it removes the request's
 * identifying field from the data map and forwards the data and status.
 */
package privacy.selmemex

import app.selmemex.subjectdata.PreferenceLinkHelper
import app.selmemex.subjectdata.constants.ConsentConstants
import app.selmemex.subjectdata.constants.PLLogger
import privacy.sdk.sync.callbacks.PLSyncResultListener
import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.model.PMSyncDataRequest
import com.selmemex.plsdkandroid.util.PLError
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus

class PrivacySyncCallback(
    val callback: PLSyncResultListener,
    val request: PMSyncDataRequest
) : PLSyncResultListener {

    override fun onSyncResult(
        data: PLSubjectData?,
        status: PLSynchronizationStatus,
        synchronizationError: PLError?
    ) {
        // An error overrides any data or status: the callback receives null data and FAILURE
        // whatever status arrived.
        if (synchronizationError != null) {
            callback.onSyncResult(
                null,
                PLSynchronizationStatus.FAILURE,
                synchronizationError
            )

            PLLogger.e(
                this@PrivacySyncCallback,
                "PLSubject data syncing failed with error: " + synchronizationError.message
            )
            return
        }

        if (status == PLSynchronizationStatus.UPDATE_LOCALLY) {
            // If data, metaData or timestamp is null, every write is skipped and control goes to
            // the NO_DATA branch.
            data?.metaData?.timestamp?.toLong()?.let { lastSyncTime ->
                if (data.data.containsKey(ConsentConstants.StorageKey.IAB_TC_STRING_KEY.value)) {
                    PreferenceLinkHelper.storage?.let {
                        it.savePreference(
                            it.preferences,
                            ConsentConstants.StorageKey.IAB_TC_STRING.value,
                            data.data[ConsentConstants.StorageKey.IAB_TC_STRING_KEY.value].toString()
                        )
                    }
                }
                if (data.data.containsKey(ConsentConstants.StorageKey.LR_TC_STRING_KEY.value)) {
                    PreferenceLinkHelper.storage?.let {
                        it.savePreference(
                            it.preferences,
                            ConsentConstants.StorageKey.LR_TC_STRING.value,
                            data.data[ConsentConstants.StorageKey.LR_TC_STRING_KEY.value].toString()
                        )
                    }
                }
                if (data.data.containsKey(ConsentConstants.StorageKey.IABTCF_ADDTLCONSENT_KEY.value)) {
                    PreferenceLinkHelper.storage?.let {
                        it.savePreference(
                            it.preferences,
                            ConsentConstants.StorageKey.IABTCF_ADDTLCONSENT.value,
                            data.data[ConsentConstants.StorageKey.IABTCF_ADDTLCONSENT_KEY.value].toString()
                        )
                    }
                }
                if (data.data.containsKey(ConsentConstants.StorageKey.LIVE_RAMP_TCF_CONFIG_VERSION_KEY.value)) {
                    // The version is parsed with toString().toInt(), so a non-numeric value throws
                    // NumberFormatException here.
                    PreferenceLinkHelper.storage?.preferences?.edit()?.putInt(
                        ConsentConstants.StorageKey.LIVE_RAMP_TCF_CONFIG_VERSION.value,
                        data.data[ConsentConstants.StorageKey.LIVE_RAMP_TCF_CONFIG_VERSION_KEY.value].toString().toInt()
                    )?.apply()
                }
                // A missing storage makes this null and the sync is reported as failed below
                (PreferenceLinkHelper.storage?.preferences?.edit()?.putLong(
                    ConsentConstants.StorageKey.LAST_SYNC_TIME.value,
                    lastSyncTime
                ))?.apply()
            } ?: run {
                // The incoming status is replaced with FAILURE, and the data is withheld from the
                // callback.
                callback.onSyncResult(
                    null,
                    PLSynchronizationStatus.FAILURE,
                    PLError.NO_DATA
                )
                PLLogger.e(
                    this@PrivacySyncCallback,
                    "PLSubject data syncing failed with error: " + PLError.NO_DATA.message
                )
                return
            }
        }

        // Removing the identifying field builds a new map without that key; this runs for every
        // status that reaches this point, not only UPDATE_LOCALLY.
        data?.let { it.dataMap = it.dataMap - request.identifyingField }

        // synchronizationError is always null here because the error case has already returned.
        callback.onSyncResult(data, status, synchronizationError)
        PLLogger.debug(
            this@PrivacySyncCallback,
            "PrivacyManager data is synced successfully..."
        )
    }
}
