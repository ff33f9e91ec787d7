/*
 * Builds one Retrofit instance on a single OkHttp client with kotlinx JSON conversion, then
 * creates five service proxies from it. All setup runs in init, so an instance is ready to use
 * once constructed. Every service shares the same base URL, timeouts and converter.
 */
package com.selmemex.mobilesdk.network

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import network.api.ConfigService as ConfigurationService
import network.api.GeolocationService
import network.api.PurposesService
import network.api.LogService as LogsService
import network.api.VendorListService as VendorsService
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import app.network.request.HttpClients
import retrofit2.Retrofit

/**
 * timeout is in seconds; when it is null, the connect, read and write timeouts each fall back to
 * 10 seconds.
 */
class ApiEndpoint(baseUrl: String, timeout: Long? = null) {

    val vendorsService: VendorsService
    val logsService: LogsService
    val configurationService: ConfigurationService
    val geolocationService: GeolocationService
    /**
     * Exposes PurposesService under the name languageService.
     */
    val languageService: PurposesService

    init {
        //Initialize json serializing dependencies
        val contentType = "application/json".toMediaType()
        val contentTimeout = timeout ?: 10L
        // ignoreUnknownKeys lets responses contain fields the models lack without decoding
        // failing.
        val json = Json { ignoreUnknownKeys = true }
        val factory = json.asConverterFactory(contentType)
        val okHttpClient = HttpClients.newBuilder()
            .connectTimeout(contentTimeout, TimeUnit.SECONDS)
            .readTimeout(timeout ?: 10L, TimeUnit.SECONDS)
            .writeTimeout(timeout ?: 10L, TimeUnit.SECONDS)
            .build()

        //Initialize retrofit with json serialization dependencies
        val retrofit = Retrofit.Builder()
            .addConverterFactory(factory)
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()

        //Initialize all sub services
        vendorsService = retrofit.create(VendorsService::class.java)
        logsService = retrofit.create(LogsService::class.java)
        configurationService = retrofit.create(ConfigurationService::class.java)
        geolocationService = retrofit.create(GeolocationService::class.java)
        languageService = retrofit.create(PurposesService::class.java)
    }
}
