package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The global vendor list: its versions as stored in the vendor_list table, and its purposes,
 * features, stacks and vendors as the JSON gives them (maps keyed by id) and as the SDK works
 * with them (the *List properties, filled from the maps by parseVendorList once decoded, and from
 * their own tables when read back from the database).
 */
@Serializable
data class VendorList(
    var id: Int? = null,
    var gvlSpecificationVersion: Int? = null,
    var vendorListVersion: Int? = null,
    var tcfPolicyVersion: Int? = null,
    var lastUpdated: String? = null,
    var purposes: Map<String, Purpose>? = null,
    var specialPurposes: Map<String, SpecialPurpose>? = null,
    var features: Map<String, Feature>? = null,
    var specialFeatures: Map<String, SpecialFeature>? = null,
    var stacks: Map<String, Stack>? = null,
    var vendors: Map<String, Vendor>? = null
) {
    /**
     * These are left out of the JSON, so after decoding they stay null until parseVendorList runs.
     */
    @Transient var purposesList: List<Purpose>? = null
    @Transient var specialPurposesList: List<SpecialPurpose>? = null
    @Transient var featuresList: List<Feature>? = null
    @Transient var specialFeaturesList: List<SpecialFeature>? = null
    @Transient var stacksList: List<Stack>? = null
    @Transient var vendorsList: List<Vendor>? = null

    /** Fills the lists from the decoded maps, in the maps' order. */
    fun parseVendorList() {
        // A missing map leaves its list null, not empty. The map keys are dropped, so each item's
        // own id is the only id left.
        purposesList = purposes?.values?.toList()
        specialPurposesList = specialPurposes?.values?.toList()
        featuresList = features?.values?.toList()
        specialFeaturesList = specialFeatures?.values?.toList()
        stacksList = stacks?.values?.toList()
        vendorsList = vendors?.values?.toList()
    }
}
