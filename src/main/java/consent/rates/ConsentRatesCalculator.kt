/*
 * Rates a stored consent as GDPR not applied, unknown, no consent, partial or full consent. Early
 * returns cover GDPR applying with vendor list id 0, an empty string, a missing vendor list, and
 * strings that grant nothing. Otherwise it decodes the standard and custom strings with
 * ConsentDecoder and builds the ids declared by the vendor list and publisher configuration. It
 * merges the granted ids of both strings into one id space and reports full consent only when all
 * six declared and granted sets match exactly.
 */
package consent.rates

import consent.decode.ConsentDecoder
import com.selmemex.mobilesdk.ConfigurationProvider
import com.selmemex.mobilesdk.model.ConsentRatesEvent
import com.selmemex.mobilesdk.model.VendorList
import tcstring.core.TcCoreSegment

/**
 * Has no fields of its own; each call creates new ConsentDecoder instances.
 */
object ConsentRatesCalculator {

    /**
     * Lets Java callers call the method on the class without going through INSTANCE.
     */
    @JvmStatic
    fun calculateConsentRates(
        consentString: String,
        customConsentString: String,
        vendorList: VendorList?,
        configurationProvider: ConfigurationProvider?,
        vendorListId: Int?,
        gdprApplies: Boolean?,
    ): ConsentRatesEvent {
        return when {
            // Checked first, so it wins even when both strings are empty; gdprApplies false or
            // null with id 0 falls through to the next checks.
            gdprApplies == true && vendorListId == 0 -> {
                ConsentRatesEvent.GDPR_NOT_APPLIED
            }
            // An empty string on either side gives UNKNOWN before any decoding.
            consentString.isEmpty() || customConsentString.isEmpty() -> {
                ConsentRatesEvent.UNKNOWN
            }
            else -> {
                // A decode result may be null; later reads all use safe calls, so an undecodable
                // string counts as granting nothing.
                val tcStingDecoded = ConsentDecoder().decode(consentString)
                val acStingDecoded = ConsentDecoder().decode(customConsentString)
                // There is nothing to compare the granted ids against without a vendor list.
                if (vendorList == null) {
                    return ConsentRatesEvent.UNKNOWN
                }

                // The cast throws if a core segment is non-null but of another type.
                val tcCore = tcStingDecoded?.coreSegment as TcCoreSegment?
                val acCore = acStingDecoded?.coreSegment as TcCoreSegment?
                val tcPublisher = tcStingDecoded?.publisherSegment
                val acPublisher = acStingDecoded?.publisherSegment

                // Passing any one of the three gates leads to the detailed comparison, and failing
                // all of them returns NO_CONSENT. The second gate counts purpose legitimate
                // interests only when some vendor declares legIntPurposes and the standard core
                // segment exists.
                if (
                    (tcCore?.vendorsConsent?.isNotEmpty() == true) ||
                    (acCore?.vendorsConsent?.isNotEmpty() == true) ||
                    (tcCore?.purposesConsent?.isNotEmpty() == true) ||
                    (acCore?.purposesConsent?.isNotEmpty() == true) ||
                    (tcCore?.vendorLegitimateInterests?.isNotEmpty() == true) ||
                    (acCore?.vendorLegitimateInterests?.isNotEmpty() == true)
                ) {
                    // some consent was given, compared in detail below
                } else if (vendorList.vendorsList?.mapNotNull { vendor -> vendor.legIntPurposes }
                        ?.flatten()?.isNotEmpty() == true &&
                    tcCore != null &&
                    (tcCore.purposesLegitimateInterest.orEmpty() +
                            acCore?.purposesLegitimateInterest.orEmpty()).isNotEmpty()
                ) {
                    // legitimate interest purposes were set, compared in detail below
                } else if ((tcPublisher?.readPurposes()?.isNotEmpty() == true) ||
                    (acPublisher?.readPurposes()?.isNotEmpty() == true) ||
                    (tcPublisher?.readLegIntPurposes()?.isNotEmpty() == true) ||
                    (acPublisher?.readCustomPurposes()?.isNotEmpty() == true)
                ) {
                    // publisher purposes were set, compared in detail below
                } else {
                    // nothing was consented to
                    return ConsentRatesEvent.NO_CONSENT
                }

                // Vendors whose purposes are null or empty are left out, e.g. vendor 1 with [1,2]
                // and vendor 2 with [] give {1}.
                val vendorIdsWithDataDeclarationsList = vendorList.vendorsList
                    ?.filter { !it.purposes.isNullOrEmpty() }
                    ?.map { it.id }
                    ?.toSet() ?: emptySet<Int>()

                val vendorIdsWithDataDeclarationsLegIntList = vendorList.vendorsList
                    ?.filter { !it.legIntPurposes.isNullOrEmpty() }
                    ?.map { it.id }
                    ?.toSet() ?: emptySet<Int>()

                // Union of every vendor's purposes, e.g. [1,2] and [2,3] give {1,2,3}.
                val purposeIdsWithDataDeclarations = vendorList.vendorsList?.map { vendor ->
                    vendor.purposes ?: emptyList()
                }?.flatten()?.toSet() ?: setOf<Int>()

                val purposeIdsWithDataDeclarationsLegInt = vendorList.vendorsList?.map { vendor ->
                    vendor.legIntPurposes ?: emptyList()
                }?.flatten()?.toSet() ?: setOf<Int>()

                // Publisher purposes count only when publisher.enabled is true; a null or false
                // flag, or a null list, gives an empty set.
                val customPurposesWithDataDeclarations = configurationProvider?.configuration
                    ?.consentDataConfig?.publisher?.enabled?.let { enabled ->
                        configurationProvider.configuration
                            ?.consentDataConfig?.publisher?.purposes?.let {
                                if (enabled == true) it.map { it.toInt() }.toSet() else setOf<Int>()
                            }
                    } ?: setOf<Int>()
                val customPurposesWithDataDeclarationsLegInt = configurationProvider?.configuration
                    ?.consentDataConfig?.publisher?.enabled?.let { enabled ->
                        configurationProvider.configuration
                            ?.consentDataConfig?.publisher?.legIntPurposes?.let {
                                if (enabled == true) it.map { it.toInt() }.toSet() else setOf<Int>()
                            }
                    } ?: setOf<Int>()

                // ids from the custom string are shifted so they do not clash with the IAB ids
                val tcPurposes = tcCore?.purposesConsent.orEmpty() +
                        acCore?.purposesConsent?.map { it + 24 }.orEmpty()
                val tcPurposesLegitimateInterest = tcCore?.purposesLegitimateInterest.orEmpty() +
                        acCore?.purposesLegitimateInterest?.map { it + 24 }.orEmpty()

                // Custom-string vendor ids are shifted by 10000, e.g. vendor 5 becomes 10005,
                // which matches only if the expected set also holds 10005.
                val tcVendors = tcCore?.vendorsConsent.orEmpty() +
                        acCore?.vendorsConsent?.map { it + 10000 }.orEmpty()
                val tcVendorLegitimateInterests = tcCore?.vendorLegitimateInterests.orEmpty() +
                        acCore?.vendorLegitimateInterests?.map { it + 10000 }.orEmpty()

                // Publisher purposes from the custom string get the same shift of 24 as core
                // purposes.
                val tcCustomPurposes = tcPublisher?.readPurposes().orEmpty() +
                        acPublisher?.readPurposes()?.map { it + 24 }.orEmpty()

                val tcCustomPurposesLegitimateInterest = tcPublisher?.readLegIntPurposes().orEmpty() +
                        acPublisher?.readLegIntPurposes()?.map { it + 24 }.orEmpty()

                // Each result tests set equality with containsAll both ways, so order and
                // duplicates do not matter, and two empty sides count as equal. E.g. expected
                // {1,2} against granted [1] fails because 2 is missing.
                val result1 = vendorIdsWithDataDeclarationsList.containsAll(tcVendors) && tcVendors.containsAll(vendorIdsWithDataDeclarationsList)
                val result2 = vendorIdsWithDataDeclarationsLegIntList.containsAll(tcVendorLegitimateInterests) && tcVendorLegitimateInterests.containsAll(vendorIdsWithDataDeclarationsLegIntList)
                val result3 = purposeIdsWithDataDeclarations.containsAll(tcPurposes) && tcPurposes.containsAll(purposeIdsWithDataDeclarations)
                val result4 = purposeIdsWithDataDeclarationsLegInt.containsAll(tcPurposesLegitimateInterest) && tcPurposesLegitimateInterest.containsAll(purposeIdsWithDataDeclarationsLegInt)
                val result5 = customPurposesWithDataDeclarations.containsAll(tcCustomPurposes) && tcCustomPurposes.containsAll(customPurposesWithDataDeclarations)
                val result6 = customPurposesWithDataDeclarationsLegInt.containsAll(tcCustomPurposesLegitimateInterest) && tcCustomPurposesLegitimateInterest.containsAll(customPurposesWithDataDeclarationsLegInt)

                // One extra or missing id in any of the six pairs gives PARTIAL_CONSENT.
                return if (result1 && result2 && result3 && result4 && result5 && result6) ConsentRatesEvent.FULL_CONSENT else ConsentRatesEvent.PARTIAL_CONSENT
            }
        }
    }

}
