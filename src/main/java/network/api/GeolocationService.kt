/*
 * A Retrofit service whose "/" path requests the host root, ignoring any base path.
 */
package network.api

import com.selmemex.mobilesdk.model.Geolocation
import retrofit2.Response
import retrofit2.http.GET

interface GeolocationService {
    @GET("/")
    suspend fun fetchGeolocation(): Response<Geolocation>
}
