/*
 * Fetches the configuration through the provider's Retrofit service and sends the HTTP status to
 * the matching provider handler, returning that handler's Boolean result. Any exception thrown
 * while fetching is logged as a warning and sent to the failure handler instead.
 */
package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.util.UiResourceMaps
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.fetchConfigurationCoroutine(provider: ConfigurationProvider): Boolean {

    try {
        val configurationResponse = provider.retrofitClient.configurationService.fetchConfiguration()
        ViewGroupUtilsApi14.logDebug(this, "Got configuration: $configurationResponse")
        // Only the forbidden, not-found and OK statuses have their own handlers. Every other
        // status falls to handleFetchingFailure, the same handler used when the call throws.
        return when (configurationResponse.code()) {
            UiResourceMaps.HttpStatusCode.FORBIDDEN.value -> {
                provider.responseForbidden()
            }
            UiResourceMaps.HttpStatusCode.NOT_FOUND.value -> {
                provider.responseNotFound()
            }
            UiResourceMaps.HttpStatusCode.OK.value -> {
                provider.responseOk(response = configurationResponse)
            }
            else -> {
                //Other Responses
                provider.handleFetchingFailure()
            }
        }
    } catch (E: Exception) {
        ViewGroupUtilsApi14.logWarning(this, "Fetching configuration error. $E")
        return provider.handleFetchingFailure()
    }

}
