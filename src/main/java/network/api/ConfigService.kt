/*
 * A Retrofit service that fetches the configuration JSON, relative to the base URL.
 */
package network.api

import com.selmemex.mobilesdk.model.configuration.Configuration
import retrofit2.Response
import retrofit2.http.GET

interface ConfigService {
    @GET("gdpr-mobile-selmemex.json")
    suspend fun fetchConfiguration(): Response<Configuration>
}
