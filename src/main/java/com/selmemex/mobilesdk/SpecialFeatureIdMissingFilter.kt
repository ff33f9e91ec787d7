/*
 * Predicate that is true when a special feature id is absent from the vendor list's special
 * features, and false when the list or those features are null.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.VendorList

internal class SpecialFeatureIdMissingFilter(private val vendorList: VendorList?) : (Int) -> Boolean {
    override operator fun invoke(specialFeatureId: Int): Boolean {
        val listSpecialFeatureIds = vendorList?.specialFeaturesList?.map {
            it.id
        }
        return listSpecialFeatureIds?.contains(specialFeatureId)?.not() ?: false
    }
}
