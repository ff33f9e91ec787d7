/*
 * Fetches a subject's data through the shared network manager on the IO dispatcher and reports to
 * the callback: onSuccess with the returned data, otherwise onError with the response's error, or
 * GET_FROM_SERVER_ERROR when there is none.
 */
package app.selmemex.subjectdata

import app.selmemex.subjectdata.constants.PLLogger
import com.selmemex.plsdkandroid.model.PLGetSubjectDataRequest
import com.selmemex.plsdkandroid.util.PLError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import privacy.sdk.sync.callbacks.PLGetSubjectDataCallback

suspend fun CoroutineScope.getSubjectDataCoroutine(
    request: PLGetSubjectDataRequest,
    callback: PLGetSubjectDataCallback
) {
    // The request runs on the IO dispatcher; the result is handled in the caller's context.
    val response = withContext(Dispatchers.IO) {
        // With no network manager set, this yields null, which ends in onError with
        // GET_FROM_SERVER_ERROR.
        PreferenceLinkHelper.api?.getSubjectData(request)
    }
    if (response?.subjectData != null) {
        callback.onSuccess(response.subjectData)
        PLLogger.debug(this, "PLSubject data is returned successfully...")
    } else {
        callback.onError(response?.error ?: PLError.GET_FROM_SERVER_ERROR)
        PLLogger.error(this, "PLSubject data getting failed with error: ${response?.error}")
    }
}
