/*
 * Suspend access to saved vendor lists: read all of them, store one, or clear them.
 */
package app.database.dao

import com.selmemex.mobilesdk.model.VendorList

interface VendorListSource {

    suspend fun getVendorLists(): List<VendorList>

    suspend fun setVendorList(vendorList: VendorList)

    suspend fun clearVendorLists()
}
