/*
 * Synchronizes a subject's data with the server: the server copy is fetched on the IO dispatcher,
 * its metadata timestamp is compared with the local one, and the newer side wins. When the server
 * is newer or the times match, the server copy goes straight to the listener. When the local copy
 * is newer, or the fetch fails with a bad-request error, PreferenceLinkHelper.updateOnServer saves
 * the local copy and its result is forwarded through a logging wrapper. Each path that returns
 * normally ends in one onSyncResult call on the listener.
 */
package app.selmemex.subjectdata

import app.selmemex.subjectdata.constants.PLLogger
import com.selmemex.plsdkandroid.model.PLGetSubjectDataRequest
import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.model.PLSynchronizationSubjectData
import com.selmemex.plsdkandroid.util.PLError
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import privacy.sdk.sync.callbacks.PLSyncResultListener
import java.text.SimpleDateFormat

suspend fun CoroutineScope.syncDataCoroutine(
    requestRef: PLGetSubjectDataRequest,
    listener: PLSyncResultListener,
    localData: PLSynchronizationSubjectData,
) {
    // The request runs on the IO dispatcher; the result is handled in the caller's context.
    val getSubjectDateResult = withContext(Dispatchers.IO) {
        // With no network manager set, this yields null, and the final else branch reports FAILURE
        // with a null error.
        PreferenceLinkHelper.api?.getSubjectData(requestRef)
    }
    if (getSubjectDateResult?.subjectData != null) {
        val lastUpdateServerTimeStamp =
            getSubjectDateResult.subjectData.metaData?.timestamp ?: run {
                listener.onSyncResult(
                    null,
                    PLSynchronizationStatus.FAILURE,
                    PLError.NO_DATA
                )
                return
            }
        // Both times are printed to standard output, first as raw milliseconds and then formatted
        // as dates; a missing local time prints as -1.
        println(
            "PL times::" +
                    " Time on server: $lastUpdateServerTimeStamp" +
                    " time from shared pref: ${localData.timestamp}"
        )
        println(
            "PL times::" +
                    " Time on server: ${
                        SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(
                            lastUpdateServerTimeStamp
                        )
                    }" +
                    " time from shared pref:" +
                    " ${SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(localData.timestamp ?: -1L)}"
        )
        // A missing local timestamp counts as -1, so any server time of 0 or more wins. With
        // server 5000, local null gives UPDATE_LOCALLY, local 6000 gives UPDATE_ON_SERVER and
        // local 5000 gives NOTHING_CHANGED.
        val syncStatus = when {
            (localData.timestamp ?: -1L) < lastUpdateServerTimeStamp ->
                PLSynchronizationStatus.UPDATE_LOCALLY
            (localData.timestamp ?: -1L) > lastUpdateServerTimeStamp ->
                PLSynchronizationStatus.UPDATE_ON_SERVER
            else -> PLSynchronizationStatus.NOTHING_CHANGED
        }
        when (syncStatus) {
            PLSynchronizationStatus.UPDATE_ON_SERVER -> {
                // This save is not wrapped in withContext, so it runs in the caller's context. The
                // wrapper logs only when there is no error and forwards the result unchanged.
                PreferenceLinkHelper.updateOnServer(
                    localData,
                    object : PLSyncResultListener {
                        override fun onSyncResult(
                            updatedSubjectData: PLSubjectData?,
                            syncStatus: PLSynchronizationStatus,
                            errorType: PLError?
                        ) {
                            if (errorType == null)
                                PLLogger.debug(this, "Sync status: UPDATE ON SERVER")
                            listener.onSyncResult(
                                updatedSubjectData,
                                syncStatus,
                                errorType
                            )
                        }
                    }
                )
            }

            PLSynchronizationStatus.NOTHING_CHANGED -> {
                // The listener gets the server copy, with the status telling whether it matches
                // the local copy or is newer than it.
                listener.onSyncResult(
                    getSubjectDateResult.subjectData,
                    syncStatus,
                    null
                )
                PLLogger.debug(this, "Sync status: NOTHING CHANGED")
            }

            PLSynchronizationStatus.UPDATE_LOCALLY -> {
                listener.onSyncResult(
                    getSubjectDateResult.subjectData,
                    syncStatus,
                    null
                )
                PLLogger.debug(this, "Sync status: UPDATE LOCALLY")
            }
            else -> {
                listener.onSyncResult(
                    null,
                    syncStatus,
                    PLError.UNKNOWN_SYNC_STATUS_ERROR
                )
                PLLogger.error(this, "Sync error: ${PLError.UNKNOWN_SYNC_STATUS_ERROR.message}")
            }
        }
    } else if (getSubjectDateResult?.error == PLError.BAD_REQUEST_ERROR) {
        // Here a bad-request error, rather than NOT_FOUND as in fetchSubjectData, makes the local
        // copy be saved to the server. The save goes through the same logging wrapper as above.
        PreferenceLinkHelper.updateOnServer(localData, object : PLSyncResultListener {
            override fun onSyncResult(
                updatedSubjectData: PLSubjectData?,
                syncStatus: PLSynchronizationStatus,
                errorType: PLError?
            ) {
                if (errorType == null)
                    PLLogger.debug(this, "Sync status: UPDATE ON SERVER")
                listener.onSyncResult(
                    updatedSubjectData,
                    syncStatus,
                    errorType
                )
            }
        })
    } else
        listener.onSyncResult(
            null,
            PLSynchronizationStatus.FAILURE,
            getSubjectDateResult?.error
        )
}
