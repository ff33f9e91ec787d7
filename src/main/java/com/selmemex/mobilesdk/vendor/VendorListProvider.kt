/*
 * Fetches the vendor list through the vendors service of the ApiEndpoint passed to the constructor
 * and returns it after parsing, or null when the call throws or the response is unsuccessful.
 */
package com.selmemex.mobilesdk.vendor

import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.model.VendorList

class VendorListProvider(val iabRetrofitClient: ApiEndpoint) {

    suspend fun fetchVendorList(): VendorList? {
        ViewGroupUtilsApi14.logInfo(this, "Fetching vendor list...")
        return try {
            val response = iabRetrofitClient.vendorsService.fetchVendorList()

            try {
                ViewGroupUtilsApi14.logDebug(this, "Got vendor purposeList: $response")

                if (response.isSuccessful) {
                    // apply runs parseVendorList on the body and returns that same object, so a
                    // null body gives null, and an exception thrown while parsing is caught by the
                    // inner handler.
                    response.body()?.apply { parseVendorList() }
                } else {
                    ViewGroupUtilsApi14.logWarning(this, "Fetching vendor error.")
                    null
                }
            } catch (exception: Exception) {
                ViewGroupUtilsApi14.logWarning(this, "Fetching vendor error.")
                null
            }
        } catch (exception: Exception) {
            ViewGroupUtilsApi14.logWarning(this, "Fetching vendor error.")
            null
        }
    }
}
