/*
 * Holds the shared network manager used by every sync path and performs the two server steps of
 * syncing a subject's data. fetchSubjectData reads the server copy and compares its timestamp with
 * the local one. It then either reports the server copy or hands off to updateOnServer, which
 * saves the local copy and reports the saved result. Neither method switches dispatcher itself, so
 * the network calls run in the caller's context.
 */
package app.selmemex.subjectdata

import app.selmemex.subjectdata.constants.PLLogger
import com.selmemex.plsdkandroid.model.PLGetSubjectDataRequest
import com.selmemex.plsdkandroid.model.PLSaveSubjectDataRequest
import com.selmemex.plsdkandroid.model.PLSynchronizationSubjectData
import com.selmemex.plsdkandroid.util.PLError
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus
import privacy.sdk.sync.callbacks.PLSyncResultListener
import app.prefs.PreferenceStore

object PreferenceLinkHelper {
    /**
     * This is set from outside; while it is null, every request made through it yields null and is
     * reported as a failure.
     */
    var api: PLNetworkManager? = null
    var storage: PreferenceStore? = null

    suspend fun updateOnServer(
        localData: PLSynchronizationSubjectData,
        listener: PLSyncResultListener
    ) {
        val saveSubjectDateRequest = PLSaveSubjectDataRequest(
            localData.data,
            localData.apiKey,
            localData.identifyingField!!,
            localData.timestamp
        )
        val saveDataResult = api?.saveSubjectData(saveSubjectDateRequest)
        if (saveDataResult?.subjectData != null) {
            PLLogger.debug(this, "PrivacyManager data is updated on server successfully...")
            listener.onSyncResult(
                saveDataResult.subjectData,
                PLSynchronizationStatus.UPDATE_ON_SERVER,
                null
            )
        } else {
            // The error is null here when no network manager is set.
            listener.onSyncResult(null, PLSynchronizationStatus.FAILURE, saveDataResult?.error)
            PLLogger.error(
                this,
                "PrivacyManager data updating on server failed with error: ${saveDataResult?.error?.message}"
            )
        }
    }

    /**
     * Fetches the subject's data from the server and syncs it with the local data: the newer of
     * the two wins (the server's is taken locally, the local one is saved on the server), equal
     * times change nothing, and a subject the server doesn't know yet is saved there.
     */
    suspend fun fetchSubjectData(
        request: PLGetSubjectDataRequest,
        listener: PLSyncResultListener,
        localData: PLSynchronizationSubjectData
    ) {
        val result = api?.getSubjectData(request)
        val serverData = result?.subjectData
        if (serverData == null) {
            if (result?.error == PLError.NOT_FOUND_ERROR) {
                updateOnServer(localData, listener)
            } else {
                listener.onSyncResult(null, PLSynchronizationStatus.FAILURE, result?.error ?: PLError.GET_FROM_SERVER_ERROR)
            }
            return
        }
        // Missing timestamps count as -1. A server copy without one against local time 1000 gives
        // -1 < 1000, so the local copy is saved on the server; both missing gives NOTHING_CHANGED.
        val serverTime = serverData.metaData?.timestamp ?: -1L
        val localTime = localData.timestamp ?: -1L
        when {
            serverTime > localTime -> listener.onSyncResult(serverData, PLSynchronizationStatus.UPDATE_LOCALLY, null)
            serverTime < localTime -> updateOnServer(localData, listener)
            else -> listener.onSyncResult(serverData, PLSynchronizationStatus.NOTHING_CHANGED, null)
        }
    }
}
