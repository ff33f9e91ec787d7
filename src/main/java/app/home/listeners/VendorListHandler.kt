/*
 * Turns a freshly fetched vendor list into the shared consent state in ConsentConfig, then
 * optionally rebuilds the home screen. Consent IDs come from up to two TC string payloads held by
 * LRPrivacyManagerHelper: the global one as-is and the secondary one with its IDs shifted by fixed
 * offsets, all merged into one ConsentData. When neither payload exists, the allowed
 * legitimate-interest sets are instead seeded from the vendor list itself. Callers share two
 * Ref.BooleanRef flags with this handler, so the loaded flag they hold changes in place.
 */
package app.home.listeners

import android.os.Bundle
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConfigResult
import app.consent.ConsentConfig
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import consent.model.PublisherConsent
import kotlin.jvm.internal.Ref
import tcstring.core.TcCoreSegment

class VendorListHandler(
    private val screen: ParentHomeScreen,
    private val vendorListLoaded: Ref.BooleanRef,
    private val showNoticeFlag: Ref.BooleanRef,
    private val savedState: Bundle?
) {
    /**
     * A null vendorList only logs the error together with configResult. ConsentConfig and both
     * flags are then left untouched.
     */
    fun onVendorListReceived(vendorList: VendorList?, configResult: ConfigResult?) {
        if (vendorList != null) {
            // Written through the shared reference, so the caller's flag turns true as well.
            vendorListLoaded.element = true
            ConsentConfig.vendorList = vendorList

            // Parse and update ConsentData
            val privacyManager = LRPrivacyManagerHelper

            val globalHandler = privacyManager.consentHandler
            val globalPayload = globalHandler?.tcStringData

            val specificHandler = privacyManager.secondaryConsentHandler
            val specificPayload = specificHandler?.tcStringData

            val configuration = privacyManager.configHolder?.configuration

            // ConsentData is built when at least one payload is present; with both absent it stays
            // null and the fallback branch below runs.
            val vendorListData: ConsentData? = if (globalPayload == null && specificPayload == null) {
                null
            } else {
                // Each LinkedHashSet drops duplicate IDs and keeps insertion order, so global IDs
                // come before the offset secondary IDs.
                val specialFeaturesOptedIn: LinkedHashSet<Int> = LinkedHashSet()
                val purposesConsents: LinkedHashSet<Int> = LinkedHashSet()
                val purposesLIConsents: LinkedHashSet<Int> = LinkedHashSet()
                val vendorsConsent: LinkedHashSet<Int> = LinkedHashSet()
                val vendorLegitimateInterest: LinkedHashSet<Int> = LinkedHashSet()

                if (globalPayload != null) {
                    // The unchecked cast throws ClassCastException if the core segment is any
                    // other type.
                    val coreSegment = globalPayload.coreSegment as TcCoreSegment
                    specialFeaturesOptedIn.addAll(coreSegment.specialFeatureOptIns)
                    purposesConsents.addAll(coreSegment.purposesConsent)
                    purposesLIConsents.addAll(coreSegment.purposesLegitimateInterest)
                    vendorsConsent.addAll(coreSegment.vendorsConsent)
                    vendorLegitimateInterest.addAll(coreSegment.vendorLegitimateInterests)
                }

                if (specificPayload != null) {
                    val coreSegment = specificPayload.coreSegment as TcCoreSegment
                    // offset the IDs of the specific TC string
                    specialFeaturesOptedIn.addAll(coreSegment.specialFeatureOptIns.map { it + 12 })
                    // Example: secondary purpose 3 is stored as 27, and secondary vendor 5 as
                    // 10005.
                    purposesConsents.addAll(coreSegment.purposesConsent.map { it + 24 })
                    purposesLIConsents.addAll(coreSegment.purposesLegitimateInterest.map { it + 24 })
                    vendorsConsent.addAll(coreSegment.vendorsConsent.map { it + 10000 })
                    vendorLegitimateInterest.addAll(coreSegment.vendorLegitimateInterests.map { it + 10000 })
                }

                // A missing payload or publisher segment contributes nothing because of orEmpty.
                // Secondary publisher purposes get the same +24 shift as core purposes.
                val publisherPurposes = (globalPayload?.publisherSegment?.readPurposes().orEmpty()) +
                        (specificPayload?.publisherSegment?.readPurposes().orEmpty().map { it + 24 })
                val publisherPurposesLI = (globalPayload?.publisherSegment?.readLegIntPurposes().orEmpty()) +
                        (specificPayload?.publisherSegment?.readLegIntPurposes().orEmpty().map { it + 24 })

                // Opted in when publisher purposes are allowed or locked purposes exist,
                // and the configuration lists publisher purposes of that kind
                fun hasUserOptedIn(
                    config: Configuration?,
                    allowedPubPurposes: Collection<Int>,
                    legInt: Boolean
                ): Boolean {
                    val pub = config?.consentDataConfig?.publisher
                    // Returns false only when no publisher purpose is allowed and no locked
                    // purposes are configured. Otherwise the result depends solely on whether the
                    // configured list is non-empty. For example, allowed {} with locked [1] and
                    // purposes [2] gives true.
                    if (allowedPubPurposes.isEmpty() && pub?.lockedPurposes.isNullOrEmpty()) {
                        return false
                    }
                    val configuredPurposes = if (legInt) pub?.legIntPurposes else pub?.purposes
                    return !configuredPurposes.isNullOrEmpty()
                }

                var publisherConsent: PublisherConsent? = null
                // publisherConsent stays null unless enabled is exactly true; a false or null flag
                // both skip it.
                configuration?.consentDataConfig?.publisher?.let { publisher ->
                    if (publisher.enabled == true) {
                        publisherConsent = PublisherConsent(
                            hasUserOptedIn(configuration, publisherPurposes, false),
                            hasUserOptedIn(configuration, publisherPurposesLI, true)
                        )
                    }
                }

                ConsentData(
                    specialFeaturesOptedIn,
                    purposesConsents,
                    purposesLIConsents,
                    vendorsConsent,
                    vendorLegitimateInterest,
                    publisherConsent
                )
            }

            // store consentData (may be null)
            ConsentConfig.consentData = vendorListData

            // Handle purposes/legIntPurposes logic
            if (vendorListData == null) {
                // Fallback with no TC data: every vendor with at least one legitimate-interest
                // purpose is added to vendorLegIntAllowed, and each of its purposes is added to
                // purposesLegIntAllowed. The contains checks stop repeated entries, and existing
                // entries are kept.
                ConsentConfig.vendorList?.let { vl ->
                    vl.vendorsList?.forEach { vendor ->
                        if ((vendor.legIntPurposes?.size ?: 0) > 0 &&
                            !ConsentConfig.vendorLegIntAllowed.contains(vendor.id)
                        ) {
                            ConsentConfig.vendorLegIntAllowed.add(vendor.id)
                        }
                        vendor.legIntPurposes?.forEach { legIntPurpose ->
                            if (!ConsentConfig.purposesLegIntAllowed.contains(legIntPurpose)) {
                                ConsentConfig.purposesLegIntAllowed.add(legIntPurpose)
                            }
                        }
                    }
                }
            } else {
                ConsentConfig.transparencyConsent = vendorListData.publisherTransparencyConsent?.givenConsent ?: false
                // ConsentConfig.consentData was just set to vendorListData, so this reads the same
                // object as the line above.
                ConsentConfig.transparencyLegIntConsent = ConsentConfig.consentData?.publisherTransparencyConsent?.givenLegIntConsent ?: false

                // Each allowed collection is replaced by the ConsentData value, or by an empty set
                // when that value is null, so earlier contents are discarded.
                ConsentConfig.specialFeaturesAllowed = ConsentConfig.consentData?.specialFeaturesAllowed ?: LinkedHashSet()
                ConsentConfig.purposesAllowed = ConsentConfig.consentData?.purposesAllowed ?: LinkedHashSet()
                ConsentConfig.purposesLegIntAllowed = ConsentConfig.consentData?.purposesLegIntAllowed ?: LinkedHashSet()
                ConsentConfig.vendorsAllowed = ConsentConfig.consentData?.vendorsAllowed ?: LinkedHashSet()
                ConsentConfig.vendorLegIntAllowed = ConsentConfig.consentData?.vendorLegIntAllowed ?: LinkedHashSet()
            }

            // Accumulate purposes/legIntPurposes from vendor list
            ConsentConfig.vendorList?.vendorsList?.forEach { vendor ->
                ConsentConfig.purposes.addAll(vendor.purposes ?: listOf())
                // These lists keep growing across calls; duplicates are removed only by the
                // distinct pass below.
                ConsentConfig.legIntPurposes.addAll(vendor.legIntPurposes ?: listOf())
            }

            // distinct keeps the first occurrence of each ID in its original order, and the result
            // is copied into a new mutable list.
            ConsentConfig.purposes = ConsentConfig.purposes.distinct().toMutableList()
            ConsentConfig.legIntPurposes = ConsentConfig.legIntPurposes.distinct().toMutableList()

            // Without the notice flag, the consent state is stored but the screen is not rebuilt.
            if (showNoticeFlag.element) {
                screen.setupScreen(savedState)
            }
        } else {
            ViewGroupUtilsApi14.logError(this, "Get globalVendorList error: $configResult")
        }
    }
}
