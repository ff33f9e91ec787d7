/*
 * Builds one Retrofit-backed SubjectApi when constructed, joining an HTTP client with 10-second
 * timeouts to a JSON converter that ignores unknown keys. Callers reach the API only through
 * service, which is set once in init.
 */
package app.selmemex.subjectdata.http

import app.api.SubjectApi
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.MediaType.Companion.toMediaType
import app.network.request.HttpClients
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * API client
 *
 * @param baseUrl The base URL of the API.
 */
class SubjectDataApiClient(baseUrl: String) {

    /**
     * The underlying [SubjectApi] instance
     */
    val service: SubjectApi

    init {
        // Each timeout applies separately, so one slow step fails after 10 seconds.
        val okhttpClient = HttpClients.newBuilder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

        // The media type marks request bodies as JSON.
        val converterFactory = Json(builderAction = JsonConfigurator).asConverterFactory("application/json".toMediaType())
        // Retrofit throws IllegalArgumentException if baseUrl does not end in "/".
        val retrofit = Retrofit.Builder()
            .addConverterFactory(converterFactory)
            .baseUrl(baseUrl)
            .client(okhttpClient)
            .build()

        service = retrofit.create(SubjectApi::class.java)
    }

    /**
     * JsonConfigurator
     *
     * Configures the JSON deserializer to ignore unknown keys.
     */
    private object JsonConfigurator : (JsonBuilder) -> Unit {
        override fun invoke(builder: JsonBuilder) {
            // Extra response fields are skipped rather than failing decoding, which
            // PLNetworkManager would report as UNKNOWN_ERROR.
            builder.ignoreUnknownKeys = true
        }
    }
}
