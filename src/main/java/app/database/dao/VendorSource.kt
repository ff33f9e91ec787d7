/*
 * Suspend access to saved vendors: read them or only their ids, store a list, or clear them.
 */
package app.database.dao

import com.selmemex.mobilesdk.model.Vendor

interface VendorSource {

    suspend fun getVendorIds(): List<Int>

    suspend fun setVendors(vendors: List<Vendor>)

    suspend fun clearVendors()

    suspend fun getVendors(): List<Vendor>
}
