/*
 * Keeps privacy-manager state in one process-wide object: configuration, vendor list, stored
 * consent, publisher settings and the sets of current choices. Many properties delegate to another
 * property's reference, so several names share one backing field, and assigning through any of
 * them replaces the value for all. The query methods combine vendorList, configuration and
 * publisherConfiguration to decide whether purposes and vendors are locked, visible or consented;
 * most return false when their data is null. buildConsentNotices and the add…Category helpers turn
 * vendor-list entries into translated UI models.
 */
package app.consent

import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.PublisherConfiguration
import com.selmemex.mobilesdk.model.configuration.UiConfig

/**
 * Contains all consent configurations
 */
object ConsentConfig {

    var uiConfig: UiConfig? = null
    var langLocalization: LangLocalization? = null
    /**
     * Supplies lockedPurposesPerVendor and hideCustomPurposes; while it is null, nothing counts as
     * locked and custom purposes stay hidden.
     */
    var configuration: Configuration? = null
    /**
     * Delegates to uiConfig's reference, so both names always read and write one value;
     * localization and publisherConfig work the same way.
     */
    var config: UiConfig? by this::uiConfig
    var localization: LangLocalization? by this::langLocalization
    /**
     * While null, hasPurpose, hasSpecialFeature and allVendorsConsented return false and
     * buildConsentNotices returns an empty list.
     */
    var vendorList: VendorList? = null

    var consentData: ConsentData? = null
    var publisherConfiguration: PublisherConfiguration? = null
    var publisherConfig: PublisherConfiguration? by this::publisherConfiguration
    /**
     * Matters only while the publisher is enabled: allVendorsConsented then needs this to be true.
     */
    var consentOverride: Boolean = false

    /** Vendor List Ids **/
    var legIntVendorIds: MutableList<Int> = mutableListOf()
    var purposeVendorIds: MutableList<Int> = mutableListOf()
    var flexiblePurposeIds: MutableSet<Int> = mutableSetOf()
    /**
     * The delegate is a property reference, so this alias reads specialFeaturesAllowed's current
     * value even though that field is declared further down.
     */
    var specialFeatureIds: MutableSet<Int> by this::specialFeaturesAllowed
    var vendorIds: MutableSet<Int> = mutableSetOf()
    var consentedVendorIds: MutableSet<Int> by this::vendorsAllowed

    /**
     * The choices being made on the privacy manager, in the order of ConsentData: VendorListHandler
     * fills them from the stored consent string, the screens' switches change them, and saving
     * stores them. The screens reach each under several names.
     */
    var specialFeaturesAllowed: MutableSet<Int> = LinkedHashSet()
    /**
     * LinkedHashSet keeps insertion order, so iterating these sets or their aliases yields ids in
     * the order they were added.
     */
    var purposesAllowed: MutableSet<Int> = LinkedHashSet()
    var purposesLegIntAllowed: MutableSet<Int> = LinkedHashSet()
    var vendorsAllowed: MutableSet<Int> = LinkedHashSet()
    var vendorLegIntAllowed: MutableSet<Int> = LinkedHashSet()
    var transparencyConsent: Boolean = false
    var transparencyLegIntConsent: Boolean = false

    /**
     * Every alias below reads and writes one of the fields above, so add() through
     * consentedPurposes changes purposesAllowed and is seen through purposeConsentIds, and
     * assigning a new set to any alias replaces it for all names.
     */
    var purposeConsentIds: MutableSet<Int> by this::purposesAllowed
    var purposeConsents: MutableSet<Int> by this::purposesAllowed
    var consentedPurposes: MutableSet<Int> by this::purposesAllowed
    var specialFeatureConsents: MutableSet<Int> by this::specialFeaturesAllowed
    var consentedSpecialFeatures: MutableSet<Int> by this::specialFeaturesAllowed
    var legIntConsents: MutableSet<Int> by this::purposesLegIntAllowed
    var legIntAccepted: MutableSet<Int> by this::purposesLegIntAllowed
    /**
     * These two names also resolve to purposesLegIntAllowed, so writes through them change the
     * legitimate-interest purpose set.
     */
    var featureConsentIds: MutableSet<Int> by this::purposesLegIntAllowed
    var specialPurposeConsentIds: MutableSet<Int> by this::purposesLegIntAllowed
    var vendorConsents: MutableSet<Int> by this::vendorsAllowed
    var consentedVendors: MutableSet<Int> by this::vendorsAllowed
    var acceptedVendorIds: MutableSet<Int> by this::vendorsAllowed
    var stackConsentIds: MutableSet<Int> by this::vendorsAllowed
    var purposeLegIntIds: MutableSet<Int> by this::purposesLegIntAllowed
    var vendorLegIntIds: MutableSet<Int> by this::vendorLegIntAllowed
    var legIntVendors: MutableSet<Int> by this::vendorLegIntAllowed
    var vendorLegIntConsents: MutableSet<Int> by this::vendorLegIntAllowed
    /**
     * publisherConsent, purposeConsent and publisherConsentEnabled are one flag,
     * transparencyConsent; the next three are transparencyLegIntConsent.
     */
    var publisherConsent: Boolean by this::transparencyConsent
    var purposeConsent: Boolean by this::transparencyConsent
    var publisherConsentEnabled: Boolean by this::transparencyConsent
    var publisherLegIntConsent: Boolean by this::transparencyLegIntConsent
    var publisherLegIntAccepted: Boolean by this::transparencyLegIntConsent
    var legIntConsent: Boolean by this::transparencyLegIntConsent

    /** The LI purposes of the stored consent; null until a consent was stored. */
    val legIntSelected: Set<Int>? get() = consentData?.purposesLegIntAllowed

    /** The purposes that the vendors claim for consent and for legitimate interest (VendorListHandler). */
    var purposes: MutableList<Int> = mutableListOf()
    var legIntPurposes: MutableList<Int> = mutableListOf()
    var purposeIds: MutableList<Int> by this::purposes
    /**
     * purposeIds is purposes and fixedPurposeIds is legIntPurposes, not separate lists.
     */
    var fixedPurposeIds: MutableList<Int> by this::legIntPurposes

    /** The publisher's defaults (ConfigurationHandler): applied once a session. */
    var defaultsApplied: Boolean? = null
    var legIntPurposeIds: MutableList<Int> = mutableListOf()
    var allPurposesLocked: Boolean = false
    var legIntLockedOnly: Boolean = false
    var legitimateInterestIds: MutableSet<Int> = mutableSetOf()

    var gdprEnabled: Boolean = true

    /**
     * Get user current language
     */
    fun currentLanguage(): String {
        return LRPrivacyManagerHelper.instance.getDefaultLocale()
    }




    /**
     * Utility function
     */
    internal fun addPurposeCategory(
        purpose: Purpose,
        categories: MutableList<Category>,
        language: String
    ) {
        // A null translated name becomes an empty string; the description is translated with
        // currentLanguage() and paired with an empty tip, and the category gets icon 0 and isLegIn
        // true.
        val purposeLegIntCategory =
            Category(
                name = purpose.getTranslated(language).name ?: "",
                iconResource = 0,
                childItems = listOf(
                    Description(
                        text = purpose.getTranslated(currentLanguage()).description,
                        tip = ""
                    )
                ),
                isLegIn = true,
            )
        // Appends to the caller's list; nothing is returned.
        categories.add(purposeLegIntCategory)
    }

    /**
     * Builds the same Category shape as addPurposeCategory from a special feature, also marked
     * isLegIn true and appended to the caller's list.
     */
    internal fun addSpecialFeatureCategory(
        specialFeature: SpecialFeature,
        categories: MutableList<Category>,
        language: String
    ) {
        val purposeLegIntCategory =
            Category(
                name = specialFeature.getTranslated(language).name ?: "",
                iconResource = 0,
                childItems = listOf(
                    Description(
                        text = specialFeature.getTranslated(currentLanguage()).description,
                        tip = ""
                    )
                ),
                isLegIn = true,
            )
        categories.add(purposeLegIntCategory)
    }

    /**
     * Is a purpose locked for a vendor?
     * @param purposeId: to check
     * @param vendorId: to check
     */
    fun isPurposeLockedForVendor(purposeId: Int, vendorId: Int): Boolean {
        val lockedPurposeIdsPerVendorList =
            configuration?.consentDataConfig?.lockedPurposesPerVendor ?: return false

        // Only the first entry for vendorId is checked, and == true turns a missing entry or null
        // purposes into false: entries [{vendorId 5, purposes [2, 3]}] give true for purpose 3
        // with vendor 5 and false with vendor 6.
        return lockedPurposeIdsPerVendorList.firstOrNull { it.vendorId == vendorId }?.purposes?.contains(
            purposeId
        ) == true

    }

    /**
     * Purpose 1 is never visible; a custom purpose shows only when hideCustomPurposes is exactly
     * false, so with no configuration a custom purpose 12 gives false while a non-custom purpose 4
     * gives true.
     */
    fun isPurposeVisible(purpose: Purpose) =
        (purpose.id != 1 &&
                (!purpose.isCustom || configuration?.disclosure?.hideCustomPurposes == false))

    fun hasPurposes(vendor: Vendor) = !vendor.purposes.isNullOrEmpty()

    /**
     * Claiming [2, 7] with locked [2, 7, 9] gives true, and with locked [2] false; an empty list
     * on either side gives false.
     */
    fun allVendorsLocked(
        lockedPurposeVendors: List<Int?>,
        vendorsClaimingPurpose: List<Int?>
    ): Boolean {
        return vendorsClaimingPurpose.isNotEmpty() && lockedPurposeVendors.isNotEmpty() && lockedPurposeVendors.containsAll(
            vendorsClaimingPurpose
        )
    }

    /**
     * Check if vendor has all it's purposes locked then return true
     * @param vendorId to check for
     * @return true if all purposes for vendorId are locked
     */
    fun isVendorLockedToPurposes(vendorId: Int): Boolean {
        val vendor = vendorList?.vendorsList?.firstOrNull { it.id == vendorId }

        // get locked purposes for this vendor
        val lockedPurposeIds =
            configuration?.consentDataConfig?.lockedPurposesPerVendor?.firstOrNull { it.vendorId == vendorId }?.purposes?.toList()
                ?: emptyList()

        // An unknown vendor, or one without purposes, gives false before the !! is reached. Vendor
        // purposes [1, 3] with locked [1, 2, 3] give true, and with locked [1] false.
        return !vendor?.purposes.isNullOrEmpty() && lockedPurposeIds.isNotEmpty() && lockedPurposeIds.containsAll(
            vendor?.purposes!!
        )
    }

    fun hasLegIntPurposes(vendor: Vendor) = !vendor.legIntPurposes.isNullOrEmpty()

    fun hasPurpose(purposeId: Int) = vendorList?.purposesList?.any { it.id == purposeId } ?: false

    fun allVendorsConsented(): Boolean {
        val vendors = vendorList?.vendorsList?.filter {
            it.purposes.isNullOrEmpty().not()
        }

        // Counts only vendors with purposes: true when each of their ids is in consentedVendorIds
        // and the publisher is disabled or consentOverride is set. Vendors 3 and 8 with consented
        // {3, 8, 12} and the publisher disabled give true; if no vendor has purposes, 0 equals 0
        // and the publisher condition alone decides.
        val vendorIds = vendors?.map { it.id }?.toSet()

        // All vendor must have consent for this to return true
        return vendors != null && vendorIds?.filter { consentedVendorIds.contains(it) }?.size == vendors.size &&
                (publisherConfiguration?.enabled != true || consentOverride)
    }

    fun hasSpecialFeature(featureId: Int) =
        vendorList?.specialFeaturesList?.any { it.id == featureId } ?: false

    /**
     * Builds consent notices for the purposes and special features of the vendor list
     */
    internal fun buildConsentNotices(): List<ConsentNotice> {
        val consentNotices = mutableListOf<ConsentNotice>()

        // Read once, so every notice from this call uses the same language.
        val language = currentLanguage()

        // Purposes
        vendorList?.purposesList?.let { purposeList ->
            var ordinal = 0
            // Each purpose adds one notice; positions count from 0 for purposes and again from 0
            // for special features, with listOf 96 for purposes and 100 for features. Purposes [1,
            // 2, 3] and features [1, 2] give positions 0, 1, 2 under 96, then 0, 1 under 100.
            for (i in purposeList) {

                val id = i.id

                vendorList?.purposesList?.firstOrNull { it.id == id }?.let {
                    consentNotices.add(
                        ConsentNotice(
                            title = i.getTranslated(language).name,
                            iconResource = Purpose.Icons.getIconById(i.id),
                            id = i.id,
                            listOf = 96,
                            position = ordinal++
                        )
                    )
                }
            }
        }

        // Special Features
        vendorList?.specialFeaturesList?.let { specialFeaturesList ->
            var ordinal = 0
            for (i in specialFeaturesList) {
                val id = i.id

                vendorList?.specialFeaturesList?.firstOrNull { it.id == id }?.let {
                    consentNotices.add(
                        ConsentNotice(
                            title = i.getTranslated(language).name,
                            iconResource = SpecialFeature.Icons.getIconById(i.id),
                            id = i.id,
                            listOf = 100,
                            position = ordinal++
                        )
                    )
                }
            }
        }

        // Purpose notices precede special-feature notices.
        return consentNotices
    }

    /**
     * Check per purpose if Publisher has consent
     */
    fun isPurposeAllowed(purposeId: Int): Boolean {
        if (isPublisherEnabled()) {
            // == false needs a non-null list, so null publisher lists skip this rejection. The
            // result is true only when the purpose is locked and not missing from both lists:
            // purposes [1, 2], legIntPurposes [] and lockedPurposes [2, 5] give true for 2 and
            // false for 5 and 1; a disabled publisher always gives false.
            if (publisherConfiguration?.purposes?.contains(purposeId) == false
                && publisherConfiguration?.legIntPurposes?.contains(purposeId) == false
            ) {
                // The purpose is not allowed by the publisher
                return false
            } else if (publisherConfiguration?.lockedPurposes?.contains(
                    purposeId
                ) == true
            ) {
                return true
            }
        }
        return false
    }

    fun hasPublisherPurposes(): Boolean =
        !publisherConfiguration?.purposes.isNullOrEmpty()

    fun isPurposeConsent(purposeId: Int): Boolean {
        // Vendors per purpose
        val vendorsClaimingPurpose = vendorList?.vendorsList
            ?.filter { it.purposes?.contains(purposeId) == true }
            ?.map { it.id } ?: emptyList()

        // Null without a publisher purpose list, otherwise [purposeId] or empty; the branches
        // below treat null and empty differently. lockedPurposeVendors holds the vendor ids whose
        // lock entry includes this purpose.
        val publisherPurpose =
            publisherConfiguration?.purposes?.filter { it == purposeId }

        // get list of vendor_ids that are locked to this purpose
        val lockedPurposeVendors =
            configuration?.consentDataConfig?.lockedPurposesPerVendor?.filter { it.purposes?.contains(purposeId) == true }
                ?.map { it.vendorId } ?: emptyList()

        // With no claiming vendor, the result is isPurposeAllowed when the publisher is enabled
        // and lists the purpose, and false otherwise. With claiming vendors, it is
        // allVendorsLocked, plus isPurposeAllowed when the publisher is enabled and lists the
        // purpose: vendors 2 and 7, both locked to purpose 4, give true while the publisher is
        // disabled.
        return if (vendorsClaimingPurpose.isEmpty()
            && !(isPublisherEnabled() && publisherPurpose?.isEmpty() != true)
        ) {
            // No vendors and publisher does not claim purpose
            false
        } else if (vendorsClaimingPurpose.isEmpty() && !publisherPurpose.isNullOrEmpty()) {
            // No vendor claims purpose but publisher has purpose
            isPurposeAllowed(purposeId = purposeId)
        } else if (vendorsClaimingPurpose.isNotEmpty()
            && (!isPublisherEnabled() || publisherPurpose.isNullOrEmpty())
        ) {
            // vendors have purpose and publisher does not have it
            allVendorsLocked(
                lockedPurposeVendors = lockedPurposeVendors,
                vendorsClaimingPurpose = vendorsClaimingPurpose
            )
        } else {
            allVendorsLocked(
                lockedPurposeVendors = lockedPurposeVendors,
                vendorsClaimingPurpose = vendorsClaimingPurpose
            ) && isPurposeAllowed(purposeId = purposeId)
        }
    }

    fun hasPublisherLegIntPurposes(): Boolean =
        !publisherConfiguration?.legIntPurposes.isNullOrEmpty()

    /**
     * Is publisher enabled in configuration?
     */
    fun isPublisherEnabled(): Boolean = publisherConfiguration?.enabled == true
}
