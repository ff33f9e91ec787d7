package consent.callbacks

import app.consent.ConfigResult
import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus

/**
 * A callback interface invoked with a subject's data and its synchronization status.
 */
interface SubjectSyncCallback {
    /**
     * Delivers the subject data together with how its synchronization ended and the related config
     * result.
     */
    fun onSynchronized(subjectData: PLSubjectData?, status: PLSynchronizationStatus, result: ConfigResult?)
}
