package privacy.sdk.sync.callbacks

import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.util.PLError

/**
 * Receives the subject data read from or saved to the preference link server, or the error.
 */
interface PLGetSubjectDataCallback {
    /**
     * subjectData is never null here.
     */
    fun onSuccess(subjectData: PLSubjectData)

    fun onError(error: PLError)
}
