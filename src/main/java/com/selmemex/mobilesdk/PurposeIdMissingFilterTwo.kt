/*
 * Predicate that is true when a purpose id is absent from the vendor list's purposes, and false
 * when the list or its purposes are null.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.VendorList

internal class PurposeIdMissingFilterTwo(private val vendorList: VendorList?) : (Int) -> Boolean {
    override operator fun invoke(purposeId: Int): Boolean {
        val listPurposeIds = vendorList?.purposesList?.map {
            it.id
        }
        return listPurposeIds?.contains(purposeId)?.not() ?: false
    }
}
