/*
 * A Retrofit service for the vendor list. fetchDisclosures takes a full URL through @Url, which
 * replaces any relative path.
 */
package network.api

import com.selmemex.mobilesdk.model.DisclosureResponse
import com.selmemex.mobilesdk.model.VendorList
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface VendorListService {
    @GET("vendor-list.json")
    suspend fun fetchVendorList(): Response<VendorList>

    @GET
    suspend fun fetchDisclosures(@Url vendorDisclosureUrl: String): Response<DisclosureResponse>
}
