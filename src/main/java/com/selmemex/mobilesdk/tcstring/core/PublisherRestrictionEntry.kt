/*
 * A serializable publisher restriction whose vendor set is read from the key restrictedVendors;
 * each field may be missing, so isValid decides whether an entry can be used.
 */
package com.selmemex.mobilesdk.tcstring.core

import com.selmemex.mobilesdk.model.PubRestrictionType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublisherRestrictionEntry(
    val purposeId: Int? = null,
    val restrictionType: Int? = null,
    @SerialName("restrictedVendors") val vendors: Set<Int>? = null
) {

    fun isValid(): Boolean {
        val purposeId = purposeId ?: return false
        val type = restrictionType ?: return false
        val vendors = vendors ?: return false

        // The type must fall between NOT_ALLOWED and UNDEFINED inclusive, and an empty vendor set
        // passes because all is true when there are no elements.
        return (type >= PubRestrictionType.NOT_ALLOWED.value
                && type <= PubRestrictionType.UNDEFINED.value
                && purposeId > 0
                && vendors.all { it > 0 })
    }
}
