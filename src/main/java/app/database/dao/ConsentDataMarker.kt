package app.database.dao

import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.VendorDisclosureData

/** The disclosures table: each vendor's fetched device-storage disclosures. */
interface ConsentDataMarker {
    suspend fun getDisclosuresByVendorIdLimit1(vendorId: Int): VendorDisclosureData?

    suspend fun updateDisclosureContent(disclosures: List<Disclosure>, vendorId: Int)
}
