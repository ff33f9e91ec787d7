/*
 * Fetches disclosures by id through the vendors service of the given ApiEndpoint and keeps only
 * entries with some content, returning null whenever the request or its handling fails.
 */
package com.selmemex.mobilesdk.vendor

import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.model.Disclosure

class VendorDisclosureProvider {

    /**
     * A successful response whose disclosures are all empty gives an empty list, while a null body
     * or disclosure list gives null, and so does an unsuccessful response.
     */
    suspend fun fetchDisclosureData(apiEndpoint: ApiEndpoint, disclosureId: String): List<Disclosure>? {
        ViewGroupUtilsApi14.logInfo(this, "Fetching vendor disclosure data...")
        return try {
            val response = apiEndpoint.vendorsService.fetchDisclosures(disclosureId)

            try {
                ViewGroupUtilsApi14.logDebug(this, "Got vendor disclosure data: $response")

                if (response.isSuccessful) {
                    val disclosureResponse = response.body()

                    // Keeps only entries that carry at least one filled field
                    disclosureResponse?.disclosures?.filterNotNull()?.filter { disclosure ->
                        disclosure?.identifier != null || disclosure?.type != null || disclosure?.domain != null || disclosure?.purposes != null
                    }
                } else {
                    ViewGroupUtilsApi14.logWarning(this, "Fetching vendor disclosure data failed with error.")
                    null
                }
            } catch (exception: Exception) {
                ViewGroupUtilsApi14.logWarning(this, "Fetching vendor disclosure data failed with error.")
                null
            }
        } catch (exception: Exception) {
            ViewGroupUtilsApi14.logWarning(this, "Fetching vendor disclosure data failed with error.")
            null
        }
    }
}
