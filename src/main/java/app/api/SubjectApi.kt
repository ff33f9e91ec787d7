/*
 * Declares Retrofit calls for subject records: one looks up a subject by an identifying value and
 * one posts a new subject. Both take caller-supplied headers and return the raw Response wrapping
 * PLSubjectData.
 */
package app.api

import com.selmemex.plsdkandroid.model.PLSubjectData
import kotlinx.serialization.json.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface SubjectApi {
@Headers("Content-Type: application/json", "Accept: application/json")
@GET("subjects/identifying-values/{identifying_value}?info=all")
suspend fun getSubjectByIdentifyingValue(@HeaderMap headers: Map<String, String>,
@Path("identifying_value") identifyingValue: Any): Response<PLSubjectData>

/**
 * The map of JSON elements is sent as the request body.
 */
@Headers("Content-Type: application/json", "Accept: application/json")
@POST("subjects")
suspend fun postSubjects(@HeaderMap headers: Map<String, String>,
@Body body: Map<String, JsonElement>): Response<PLSubjectData>
}
