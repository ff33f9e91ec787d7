/*
 * Saves a subject's data through the shared network manager on the IO dispatcher and reports to
 * the callback: onSuccess with the data the server returns, otherwise onError with the response's
 * error, or UPDATE_ON_SERVER_ERROR when there is none.
 */
package app.selmemex.subjectdata

import app.selmemex.subjectdata.constants.PLLogger
import com.selmemex.plsdkandroid.model.PLSaveSubjectDataRequest
import com.selmemex.plsdkandroid.util.PLError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import privacy.sdk.sync.callbacks.PLGetSubjectDataCallback

suspend fun CoroutineScope.saveSubjectDataCoroutine(
    request: PLSaveSubjectDataRequest,
    callback: PLGetSubjectDataCallback
) {
    // The request runs on the IO dispatcher; the result is handled in the caller's context.
    val response = withContext(Dispatchers.IO) {
        // With no network manager set, this yields null, which ends in onError with
        // UPDATE_ON_SERVER_ERROR.
        PreferenceLinkHelper.api?.saveSubjectData(request)
    }
    if (response?.subjectData != null) {
        callback.onSuccess(response.subjectData)
        PLLogger.debug(this, "PLSubject data is saved successfully...")
    } else {
        callback.onError(response?.error ?: PLError.UPDATE_ON_SERVER_ERROR)
        PLLogger.error(this, "PLSubject data updating failed with error: ${response?.error}")
    }
}
