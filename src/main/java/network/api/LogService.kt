/*
 * A Retrofit service that posts audit and daily-active-user records as JSON bodies to two record
 * streams. Each call returns the raw Response, so callers check the status code themselves.
 */
package network.api

import com.selmemex.mobilesdk.model.AuditLog
import com.selmemex.mobilesdk.model.DauLog
import com.selmemex.mobilesdk.model.LogResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LogService {
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("tcf-mobile-audit-logs-stream-prod/records")
    suspend fun postAuditLog(@Body auditLog: AuditLog): Response<LogResponse>

    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("tcf-mobile-daily-active-users-prod/records")
    suspend fun postDailyActiveUsers(@Body dauLog: DauLog): Response<LogResponse>
}
