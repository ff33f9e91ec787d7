/*
 * Works out the additional-consent string from the vendor list, the configuration and the user's
 * choices, and keeps it both in memory and in the preference store. Giving and revoking consent
 * both run collectAllowedVendorIds and then updateTcString. Revoking passes no data, so the id set
 * is empty and "1~" is stored. acString starts from the stored value and is replaced on every
 * update.
 */
package com.selmemex.mobilesdk.acstring

import com.selmemex.mobilesdk.ConfigurationProvider
import com.selmemex.mobilesdk.GvlProvider
import com.selmemex.mobilesdk.model.ConsentData
import app.consent2.PreferenceStore
import consent.util.ConsentConstants
import com.selmemex.mobilesdk.util.UiResourceMaps

class ATPConsent(
    private val vendorListHolder: GvlProvider?,
    private val preferences: PreferenceStore?,
    private val sdkConfig: ConfigurationProvider?,
    private val acStringGenerator: ACStringGenerator
) {
    var acString: String? =
        preferences?.let {
            it.getString(it.preferences, UiResourceMaps.IabTcfKey.IABTCF_ADDTLCONSENT_KEY.value)
        }

    suspend fun giveConsent(consentData: ConsentData?) {
        val vendorIds = collectAllowedVendorIds(consentData, true)
        updateTcString(vendorIds)
    }

    suspend fun collectAllowedVendorIds(consentData: ConsentData?, givingConsent: Boolean): Set<Int> {
        val vendorList = vendorListHolder?.vendorList
        var purposeIds: Set<Int> = mutableSetOf()
        var atpVendorIds: Set<Int> = mutableSetOf()

        if (givingConsent) {
            // When the configuration lists vendors, this drops allowed vendor and purpose ids that
            // the vendor list lacks, mutating the caller's ConsentData. If the vendor list is
            // null, the comparison is null rather than false, so nothing is removed.
            if (consentData != null && !sdkConfig?.configuration?.consentDataConfig?.vendors.isNullOrEmpty()) {
                consentData.vendorsAllowed?.removeAll { vendorId ->
                    vendorList?.vendorsList?.map { it.id }?.contains(vendorId) == false
                }
                consentData.purposesAllowed?.removeAll { purposeId ->
                    vendorList?.purposesList?.map { it.id }?.contains(purposeId) == false
                }
            }

            // Only purposes 1..24 are kept from the user's choice. With no consent data, every
            // purpose of every listed vendor is used instead.
            purposeIds = consentData?.purposesAllowed?.filter { it in 1..24 }?.toSet()
                ?: vendorList?.vendorsList?.flatMap { it.purposes ?: emptyList() }?.toSet() ?: emptySet()

            // ATP vendor ids are those above 20000.
            atpVendorIds = consentData?.vendorsAllowed?.filter { it > 20000 }?.toSet()
                ?: vendorList?.vendorsList?.map { it.id }?.filter { vendorId -> vendorId > 20000 }?.toSet() ?: emptySet()
        }

        var atpConsentVendors = if (givingConsent) {
            vendorList?.vendorsList?.filter { !it.purposes.isNullOrEmpty() && it.isFromATPList }?.toSet() ?: emptySet()
        }
        else {
            emptySet()
        }

        // A vendor qualifies only if the consented purposes and the vendor's own purposes both
        // contain all DEFAULT_IDS and its id is among the consented ATP ids.
        val consentedAtpVendors = if (purposeIds.containsAll(ConsentConstants.DEFAULT_IDS)) {
            atpConsentVendors.filter { atpVendor ->
                atpVendorIds.contains(atpVendor.id) && atpVendor.purposes?.containsAll(ConsentConstants.DEFAULT_IDS) == true
            }.toSet()
        }
        else {
            emptySet()
        }

        // ATP vendor ids carry an offset of 20000; the AC string lists them without it
        return consentedAtpVendors.map { atpVendor -> atpVendor.id - 20000 }.toSet()
    }

    suspend fun updateTcString(vendorIds: Set<@JvmSuppressWildcards Int>) {
        val acString = acStringGenerator.generateAcString(vendorIds)
        this.acString = acString
        preferences?.let {
            it.putString(
                it.preferences,
                UiResourceMaps.IabTcfKey.IABTCF_ADDTLCONSENT_KEY.value,
                acString
            )
        }
    }

    suspend fun revokeConsent() {
        val vendorIds = collectAllowedVendorIds(null, false)
        updateTcString(vendorIds)
    }
}
