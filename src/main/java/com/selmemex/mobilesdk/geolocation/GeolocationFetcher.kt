/*
 * Requests a Geolocation from the endpoint's geolocation service and returns the response body. It
 * returns null when the response is unsuccessful, when the body is empty, or when the call throws.
 */
package com.selmemex.mobilesdk.geolocation

import androidx.transition.ViewGroupUtilsApi14

import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.model.Geolocation

class GeolocationFetcher(val retrofitClient: ApiEndpoint) {
    suspend fun getGeolocation(): Geolocation? {
        var geolocation: Geolocation? = null
        try {
            val response = retrofitClient.geolocationService.fetchGeolocation()
            if (response.isSuccessful) {
                ViewGroupUtilsApi14.logDebug(this, "Response code: ${response.code()}")
                geolocation = response.body()
            }
        } catch (e: Exception) {
            // Any exception is logged as a warning and swallowed, so callers only ever see null on
            // failure.
            ViewGroupUtilsApi14.logWarning(this, "Failed to retrieve geolocation. $e")
        }
        return geolocation
    }
}
