package privacy.sdk.sync.callbacks

import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.util.PLError
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus

/**
 * Receives the outcome of syncing the subject data with the preference link server.
 */
interface PLSyncResultListener {
    /**
     * data and error may each be null; status never is.
     */
    fun onSyncResult(data: PLSubjectData?, status: PLSynchronizationStatus, error: PLError?)
}
