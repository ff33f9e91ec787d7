/*
 * Predicate that is true when a vendor id is absent from the vendor list's vendors, and false when
 * the list or its vendors are null.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.VendorList

internal class VendorIdMissingFilterTwo(private val vendorList: VendorList?) : (Int) -> Boolean {
    override operator fun invoke(vendorsId: Int): Boolean {
        val listVendorIds = vendorList?.vendorsList?.map {
            it.id
        }
        return listVendorIds?.contains(vendorsId)?.not() ?: false
    }
}
