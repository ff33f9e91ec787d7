package com.selmemex.mobilesdk.model.configuration

import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry

import kotlinx.serialization.Serializable

@Serializable
data class ConsentDataConfiguration(
    val vendors: Set<Int>? = null,
    val handleLegIntOnAcceptAndDenyAll: Boolean? = null,
    val purposeOneTreatment: Boolean? = null,
    val publisherCC: String? = null,
    val lockedPurposesPerVendor: List<LockedVendorPurpose>? = null,
    val publisher: PublisherConfiguration? = null,
    var publisherRestrictions: Set<PublisherRestrictionEntry?>? = null
) {
    /**
     * Valid when every non-null publisher restriction is valid and vendors are
     * present with only positive ids.
     */
    fun isValid(): Boolean {
        // Null restrictions or null entries count as valid; null vendors fail, yet an empty vendor
        // set passes, since all() on empty is true.
        return (publisherRestrictions?.all { it?.isValid() ?: true } ?: true) && (vendors?.all { it > 0 } ?: false)
    }
}
