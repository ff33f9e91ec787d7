package app.selmemex.subjectdata

import app.selmemex.subjectdata.constants.ConsentConstants
import app.selmemex.subjectdata.constants.PLLogger
import app.selmemex.subjectdata.http.SubjectDataApiClient
import app.result.SubjectResult
import com.selmemex.plsdkandroid.model.PLGetSubjectDataRequest
import com.selmemex.plsdkandroid.model.PLSaveSubjectDataRequest
import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.util.PLError
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import retrofit2.Response

/**
 * Manages communication with the SubjectData API
 *
 * @property apiClient An instance of [SubjectDataApiClient]
 */
class PLNetworkManager(val apiClient: SubjectDataApiClient) {

    /**
     * Utility method to convert an HTTP status code to an error.
     *
     * @param code The error code.
     * @return A [PLError] instance that represents the error.
     */
    fun mapError(code: Int): PLError {
        // Any status not listed in ErrorCode, including 500 or 401, falls through to
        // GENERAL_ERROR; OK (200) is never passed here because only unsuccessful responses are
        // mapped.
        return when (code) {
            ConsentConstants.ErrorCode.BAD_REQUEST.value -> PLError.BAD_REQUEST_ERROR
            ConsentConstants.ErrorCode.FORBIDDEN.value -> PLError.FORBIDDEN_ERROR
            ConsentConstants.ErrorCode.NOT_FOUND.value -> PLError.NOT_FOUND_ERROR
            ConsentConstants.ErrorCode.NO_INTERNET.value -> PLError.NO_INTERNET_ERROR
            else -> PLError.GENERAL_ERROR
        }
    }

    /**
     * Performs GET request to fetch SubjectData for the user.
     *
     * @param getSubjectDataRequest  Subject Get request.
     * @return A [SubjectResult] instance that represents the result.
     */
    suspend fun getSubjectData(getSubjectDataRequest: PLGetSubjectDataRequest): SubjectResult {

        // Network failures and body conversion errors thrown by the call all become UNKNOWN_ERROR,
        // so callers never see an exception from this method.
        return try {
            val response =
                apiClient.service.getSubjectByIdentifyingValue(
                    linkedMapOf("ApiKey" to getSubjectDataRequest.apiKey),
                    identifyingValue = getSubjectDataRequest.identifyingValue
                )
            // isSuccessful covers every 2xx status; a 2xx with an empty body yields a null
            // subjectData together with a null error.
            if (response.isSuccessful) {
                PLLogger.d(this, "Got subjectData response for GET: $response")
                SubjectResult(response.body(), null)
            } else {
                // The error body can be read only once, so extractErrorMessage here consumes it
                // for logging.
                PLLogger.d(this, "Got subjectData response for GET: ${extractErrorMessage(response)}")
                SubjectResult(null, mapError(response.code()))
            }

        } catch (e: Exception) {
            // The caught exception is dropped; only the generic error reaches the caller.
            SubjectResult(
                subjectData = null,
                error = PLError.UNKNOWN_ERROR
            )

        }

    }


    /**
     * Performs POST request to save/update the existing SubjectData
     *
     * @param saveSubjectDataRequest Subject save data that needs to be saved.
     * @return A [SubjectResult] instance that represents the result.
     *
     */
    suspend fun saveSubjectData(saveSubjectDataRequest: PLSaveSubjectDataRequest): SubjectResult {
        // Same contract as getSubjectData: every outcome is returned as a SubjectResult and
        // nothing is thrown.
        return try {
            val response =
                apiClient.service.postSubjects(
                    headers = linkedMapOf("ApiKey" to saveSubjectDataRequest.apiKey),
                    body = buildSaveData(saveSubjectDataRequest)
                )


            if (response.isSuccessful) {
                PLLogger.d(this, "Got subjectData response for POST: $response")
                SubjectResult(response.body(), null)
            } else {
                // buildSaveData runs a second time here, writing the same two keys into the
                // request's map again before logging it.
                PLLogger.d(this, "Got subjectData error for POST request: ${buildSaveData(saveSubjectDataRequest)}")
                PLLogger.e(this, "Got subjectData error for POST: ${extractErrorMessage(response)}")
                SubjectResult(null, mapError(response.code()))
            }
        } catch (e: Exception) {
            SubjectResult(
                subjectData = null,
                error = PLError.UNKNOWN_ERROR
            )
        }

    }

    /**
     * Extract error message from a POST or a GET response
     *
     * @param response The API response.
     * @return [String] instance that represents the result.
     */
    fun extractErrorMessage(response: Response<PLSubjectData>): String {
        // If the error body is null, toString() is called on a null receiver and yields the text
        // "null", not an empty string.
        return try {
            // The replace calls strip the wrapper from a body that logs as
            // [text={"message":"..."}], leaving only the message text.
            response.errorBody()?.source().toString()
                .replace("[text={\"message\":\"", "")
                .replace("\"}]", "")
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * Build save subject data body
     *
     * @param saveSubjectDataRequest Save subject data object
     * @return A [MutableMap<String, JsonElement>] instance that represents the body.
     *
     */
    fun buildSaveData(saveSubjectDataRequest: PLSaveSubjectDataRequest): MutableMap<String, JsonElement> {
        // The request's own map is cast and changed in place, so the caller's data also gains the
        // two keys below.
        val data = saveSubjectDataRequest.data as MutableMap<String, JsonElement>
        // identifyingField is parsed as JSON text when it is valid JSON, such as a quoted string;
        // otherwise it is stored as a plain JSON string.
        data["identifying_field"] = runCatching { Json.parseToJsonElement(saveSubjectDataRequest.identifyingField) }
            .getOrElse { JsonPrimitive(saveSubjectDataRequest.identifyingField) }
        // The timestamp is parsed from its string form, so a numeric value such as 1700 becomes a
        // JSON number.
        data["timestamp"] = Json.parseToJsonElement(saveSubjectDataRequest.timeStamp.toString())
        return data
    }
}
