/*
 * A Retrofit service in which the language fills the file name, so "en" requests purposes-en.json.
 */
package network.api

import com.selmemex.mobilesdk.model.VendorList
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface PurposesService {
    @GET("purposes-{language}.json")
    suspend fun fetchPurposes(@Path("language") language: String): Response<VendorList>
}
