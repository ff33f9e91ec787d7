/*
 * Gets a vendor's device storage disclosures. It finds the vendor by id, fetches from its
 * disclosure URL, saves a fetched list to the database, and falls back to the stored copy when the
 * fetch gives nothing. It returns null if the vendor or URL is missing.
 */
package com.selmemex.mobilesdk.vendor

import com.selmemex.mobilesdk.GvlProvider
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.network.ApiEndpoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DisclosureRepository(
    private val disclosureFetcher: VendorDisclosureProvider?,
    private val disclosureDao: ConsentDatabase?,
    private val vendorConfig: GvlProvider?
) {

    suspend fun getDisclosureData(vendorId: Int): List<Disclosure>? {
        vendorConfig?.vendorList?.vendorsList?.firstOrNull { it.id == vendorId }?.deviceStorageDisclosureUrl?.let {
            val disclosureData =
                disclosureFetcher?.fetchDisclosureData(ApiEndpoint("https://vendors.privacymanager.io/", 5L), it)
            if (disclosureData != null) {
                // The save is launched without waiting, so the fetched list is returned before the
                // write ends.
                CoroutineScope(Dispatchers.IO).launch {
                    disclosureDao?.updateDisclosureContent(disclosureData, vendorId)
                }
            } else {
                // Reached when the fetch returned null or there is no fetcher.
                return@getDisclosureData disclosureDao?.getDisclosureDataByVendorId(vendorId)
            }
            return disclosureData
        }

        return null
    }

}
