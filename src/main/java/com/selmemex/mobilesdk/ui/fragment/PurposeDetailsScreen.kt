/*
 * Builds the detail screen for one purpose, special purpose, feature or special feature, and
 * writes its switches into ConsentConfig's consent sets. setData stores the list code and id.
 * findData then looks the item up in ConsentConfig.vendorList and copies its translated texts into
 * fields. findVendors clears the previous rows, works out lock and switch states, and appends rows
 * in a fixed order: description, switches, first section header and body, second section header
 * and body, then a type 7 row. The two section bodies are also kept in firstList and secondList,
 * and firstListIndex and secondListIndex record where they sit so onShowHideList can remove or
 * re-insert them.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import app.consent.text.VendorSorting
import app.consent.ui.list.PrivacyManagerAdapter
import app.consent.ui.list.items.ItemNameListener
import app.consent.ui.list.items.DetailsListener
import app.consent.ui.list.items.PublisherClickListener
import app.consent.ui.list.items.ShowHideListener
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

/**
 * Every listener role given to PrivacyManagerAdapter is this fragment, so the adapter's name,
 * publisher, show/hide and switch callbacks all land in the overrides below.
 */
class PurposeDetailsScreen : BaseFragment(), ItemNameListener, PublisherClickListener,
    ShowHideListener, DetailsListener {

    /**
     * A new adapter is created on every findVendors call and stays null until the first successful
     * lookup, so every use goes through a safe call.
     */
    private var purposeDetailsAdapter: PrivacyManagerAdapter? = null

    override val layout: Int get() {
        return R.layout.lr_privacy_manager_new_layout
    }

    /**
     * This is the flat row list handed to the adapter. addAll puts the same row objects in both
     * this list and firstList or secondList, so changing a row's isTurned through a section list
     * changes what the adapter shows.
     */
    private var newVendorList: MutableList<VendorAdapterItem> = mutableListOf()
    private var firstList: MutableList<VendorAdapterItem> = mutableListOf()
    private var secondList: MutableList<VendorAdapterItem> = mutableListOf()
    private var itemId = -1
    /**
     * itemListOf keeps the list code as passed in. itemType keeps the code of the findData branch
     * that matched, so 98 is stored as 96. While itemId or itemType is -1, both switch callbacks
     * do nothing.
     */
    private var itemType = -1
    private var itemListOf = -1
    private var title = ""
    private var itemName = ""
    private var itemDescription = ""
    private var itemDescLegal = ""
    /**
     * These flags record whether each section's rows are currently in the adapter. onShowHideList
     * flips them, and applyVariables and the header methods set them back to true.
     */
    private var fistListVisible = true
    private var secondListVisible = true
    private var consentSwitchVisibility = false
    private var consentInitialState = false
    private var legIntSwitchVisibility = false
    private var legIntInitialState = false
    private var isPurposeLocked = false
    private var isLegIntLocked = false

    /**
     * firstListIndex is the adapter position where firstList starts, and secondListIndex ends just
     * past secondList's last row. Example: description, switches and the first header give
     * firstListIndex 3. Six firstList rows, the second header and three secondList rows then give
     * secondListIndex 3+6+1+3 = 13, so secondList starts at 13-3 = 10.
     */
    private var firstListIndex: Int = 0
    private var secondListIndex: Int = 0

    /**
     * Each new view resets section visibility and the background, but the rows are not rebuilt
     * here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyVariables()
    }

    /**
     * This is the entry point for showing an item. Without a context, it re-posts itself every 100
     * ms on the calling thread's Looper until one exists, because findVendors ends with
     * requireContext(). itemListOf must be set before findData runs, because findVendors and
     * setInitialSwitchStates read the field, not the argument.
     */
    fun setData(
        id: Int,
        listOf: Int?,
        position: Int?
    ) {
        if (context != null) {
            itemListOf = listOf ?: -1
            itemId = id
            // When the lookup succeeds, findVendors clears these states and recomputes them, so
            // this call only decides the states when the lookup fails.
            setInitialSwitchStates()
            findData(id, listOf)

        } else {
            Handler().postDelayed({
                setData(id, listOf, position)
            }, 100)
        }
    }

    /**
     * A null list code, or an id missing from the matching ConsentConfig list, leaves fields and
     * rows untouched, so the previous item stays on screen. Each branch takes name, description
     * and legal text from getTranslated(currentLanguage()), turns nulls into empty strings, and
     * then builds rows through findVendors.
     */
    fun findData(selectedId: Int, listOf: Int?) {
        if (listOf == null) {
            return
        }
        when(listOf){
            // Code 98 shares 96's lookup and stores itemType 96, so the switch callbacks treat
            // both the same.
            96, 98 -> {
                ConsentConfig.vendorList?.purposesList?.find { it.id == selectedId }?.let { foundPurpose ->
                    itemId = foundPurpose.id
                    itemType = 96
                    title = ConsentConfig.langLocalization?.purposesDetailsTitle ?: ""
                    itemName = foundPurpose.getTranslated(ConsentConfig.currentLanguage()).name.orEmpty()
                    itemDescription = foundPurpose.getTranslated(ConsentConfig.currentLanguage()).description
                        ?: ""
                    itemDescLegal = foundPurpose.getTranslated(ConsentConfig.currentLanguage()).descriptionLegal
                        ?: ""
                    findVendors(selectedId, listOf)
                }
            }
            97 -> {
                ConsentConfig.vendorList?.specialPurposesList?.find { it.id == selectedId }?.let { foundPurpose ->
                    itemId = foundPurpose.id
                    itemType = 97
                    title = ConsentConfig.langLocalization?.specialPurposeDetailsTitle ?: ""
                    itemName = foundPurpose.getTranslated(ConsentConfig.currentLanguage()).name.orEmpty()
                    itemDescription = foundPurpose.getTranslated(ConsentConfig.currentLanguage()).description
                        ?: ""
                    itemDescLegal = foundPurpose.getTranslated(ConsentConfig.currentLanguage()).descriptionLegal
                        ?: ""
                    findVendors(selectedId, listOf)
                }
            }
            99 -> {
                ConsentConfig.vendorList?.featuresList?.find { it.id == selectedId }?.let { foundFeature ->
                    itemType = 99
                    itemId = foundFeature.id
                    title = ConsentConfig.langLocalization?.featureDetailsTitle ?: ""
                    itemName = foundFeature.getTranslated(ConsentConfig.currentLanguage()).name.orEmpty()
                    itemDescription = foundFeature.getTranslated(ConsentConfig.currentLanguage()).description
                        ?: ""
                    itemDescLegal = foundFeature.getTranslated(ConsentConfig.currentLanguage()).descriptionLegal
                        ?: ""
                    findVendors(selectedId, listOf)
                }
            }
            100 -> {
                ConsentConfig.vendorList?.specialFeaturesList?.find { it.id == selectedId }?.let { foundSpecialFeature ->
                    itemType = 100
                    itemId = foundSpecialFeature.id
                    title = ConsentConfig.langLocalization?.specialFeaturesDetailsTitle ?: ""
                    itemName = foundSpecialFeature.getTranslated(ConsentConfig.currentLanguage()).name.orEmpty()
                    itemDescription =
                        foundSpecialFeature.getTranslated(ConsentConfig.currentLanguage()).description ?: ""
                    itemDescLegal =
                        foundSpecialFeature.getTranslated(ConsentConfig.currentLanguage()).descriptionLegal ?: ""
                    findVendors(selectedId, listOf)
                }
            }
        }
    }

    /**
     * Rebuilds all rows for the selected item. list holds vendors whose matching id list contains
     * selectedId and feeds the first section. legIntVendorList feeds the second section and is
     * only filled for codes 96 and 98. The publisher flags need both the publisher's id list and
     * publisherConfig.enabled, and for code 100 they stay false.
     */
    fun findVendors(selectedId: Int, listOf: Int) {
        clearAllStartingVariables()
        var publisherHasIt = false
        var publisherHasLegInt = false
        var list: List<Vendor> = emptyList()
        var legIntVendorList: List<Vendor> = emptyList()
        val publisherConsentEnabled = ConsentConfig.publisherConfig?.enabled ?: false
        when (listOf) {
            96, 98 -> {
                ConsentConfig.vendorList?.vendorsList?.let { allVendors ->
                    list = allVendors.filter { vendor ->
                        vendor.purposes?.contains(selectedId) ?: false
                    }

                    legIntVendorList = allVendors.filter { vendor ->
                        vendor.legIntPurposes?.contains(selectedId) ?: false
                    }
                }
                // Elvis binds tighter than &&, so this reads (contains ?: false) &&
                // publisherConsentEnabled.
                publisherHasIt = ConsentConfig.publisherConfig?.purposes?.contains(selectedId) ?: false &&
                        publisherConsentEnabled
                publisherHasLegInt = ConsentConfig.publisherConfig?.legIntPurposes?.contains(selectedId) ?: false &&
                        publisherConsentEnabled
            }
            97 -> {
                ConsentConfig.vendorList?.vendorsList?.let { allVendors ->
                    list = allVendors.filter { vendor ->
                        vendor.specialPurposes?.contains(selectedId) ?: false
                    }

                    legIntVendorList = emptyList()
                }
                publisherHasIt = ConsentConfig.publisherConfig?.specialPurposes?.contains(selectedId) ?: false &&
                        publisherConsentEnabled
            }
            99 -> {
                ConsentConfig.vendorList?.vendorsList?.let { allVendors ->
                    list = allVendors.filter { vendor ->
                        vendor.features?.contains(selectedId) ?: false
                    }

                    legIntVendorList = emptyList()
                }
                publisherHasIt = ConsentConfig.publisherConfig?.features?.contains(selectedId) ?: false &&
                        publisherConsentEnabled
            }
            100 -> {
                ConsentConfig.vendorList?.vendorsList?.let { allVendors ->
                    list = allVendors.filter { vendor ->
                        vendor.specialFeatures?.contains(selectedId) ?: false
                    }

                    legIntVendorList = emptyList()
                }
            }
        }
        //find if purpose is locked

        isPurposeLocked = if (itemListOf == 96) {
            // For list code 96 the consent lock comes from ConsentConfig.isPurposeConsent. Code 97
            // is always locked, and every other code, 98 included, is never locked.
            ConsentConfig.isPurposeConsent(itemId)
        } else {
            itemListOf == 97
        }

        // The legitimate-interest lock is only worked out for code 96, and is fixed to true for 97
        // and false otherwise. vendorLegIntIds are vendors listing the purpose under
        // legIntPurposes. publisherLegIntIds is the publisher's legIntPurposes filtered to itemId,
        // so it is either empty or holds itemId. publisherLockedVendorIds are vendors whose
        // lockedPurposesPerVendor entry lists the purpose.
        isLegIntLocked = if (itemListOf == 96) {
            val vendorLegIntIds =
                (ConsentConfig.vendorList?.vendorsList?.filter { it.legIntPurposes?.contains(itemId) == true }?.map { it.id }
                    ?: emptyList())
            val publisherLegIntIds =
                ConsentConfig.publisherConfig?.legIntPurposes?.filter { it == itemId }
            val publisherLockedVendorIds =
                ConsentConfig.configuration?.consentDataConfig?.lockedPurposesPerVendor?.filter { it.purposes?.contains(itemId) == true }
                    ?.map { it.vendorId } ?: emptyList()

            // If neither a vendor nor an enabled publisher claims the purpose, it is unlocked. If
            // only the publisher claims it, isPurposeAllowed decides. If only vendors claim it,
            // allVendorsLocked decides. If both claim it, both must hold. With the publisher
            // enabled but legIntPurposes null and no vendor claim, none of the first three tests
            // match and the last branch runs with an empty vendor id list.
            if (vendorLegIntIds.isEmpty() && (!ConsentConfig.isPublisherEnabled()
                        || publisherLegIntIds?.isEmpty() == true)
            )
                false
            else if (vendorLegIntIds.isEmpty() && publisherLegIntIds?.isNotEmpty() == true) {
                ConsentConfig.isPurposeAllowed(itemId)
            } else if (vendorLegIntIds.isNotEmpty() &&
                (!ConsentConfig.isPublisherEnabled() || publisherLegIntIds.isNullOrEmpty())
            ) {
                ConsentConfig.allVendorsLocked(publisherLockedVendorIds, vendorLegIntIds)
            } else
                ConsentConfig.allVendorsLocked(publisherLockedVendorIds, vendorLegIntIds)
                        && ConsentConfig.isPurposeAllowed(itemId)
        } else {
            itemListOf == 97
        }
        // The order of these calls is the row order in newVendorList, and it is what
        // firstListIndex and secondListIndex count. Reordering them breaks the positions that
        // onShowHideList passes to updateItems.
        addHeaderAndDescription()

        addConsentAndLegIntSwitches()

        // The third argument is whether no vendor matched, which the callees name isFeatures. The
        // header is added exactly when firstList will have a publisher or text row, so a section
        // never shows a header without a body.
        addShowHideViewForFirstList(publisherHasIt, publisherConsentEnabled, list.isEmpty())
        addPublisherForFirstList(publisherHasIt, publisherConsentEnabled, list.isEmpty())
        addVendorsClaimingConsent(list)

        addShowHideViewForSecondList(
            publisherHasLegInt,
            publisherConsentEnabled,
            legIntVendorList.isEmpty()
        )
        addPublisherForSecondList(
            publisherHasLegInt,
            publisherConsentEnabled,
            legIntVendorList.isEmpty()
        )
        addVendorsClaimingLegInt(legIntVendorList)
        addIabView()
        // This call must follow clearAllStartingVariables, which set both initial states to false,
        // because the adapter built below reads them.
        setInitialSwitchStates()

        val androidRegularFontName =
            ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName

        val androidSemiBoldFontName =
            ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidSemiBoldFontName

        purposeDetailsAdapter = PrivacyManagerAdapter(
            consentType = itemListOf,
            fontFamily = title,
            purposeTitle = itemName,
            purposeDescription = itemDescription,
            purposeLegalText = itemDescLegal,
            context = requireContext(),
            localization = ConsentConfig.langLocalization,
            uiConfig = ConsentConfig.uiConfig,
            items = newVendorList,
            vendorListener = this,
            showHideListener = this,
            publisherListener = this,
            switchListeners = this,
            styleClass = androidRegularFontName,
            cssStyle = androidSemiBoldFontName,
            showSwitch = consentSwitchVisibility,
            showLegitimateInterest = legIntSwitchVisibility,
            consentEnabled = consentInitialState,
            legitimateInterestEnabled = legIntInitialState,
            alwaysOnConsent = isPurposeLocked,
            alwaysOnLegitimateInterest = isLegIntLocked
        )
        // When the fragment has no view yet, the adapter is built here but not set on any list.
        view?.findViewById<RecyclerView>(R.id.pmNewList).apply {
            this?.adapter = purposeDetailsAdapter
        }
        purposeDetailsAdapter?.let {
            it.items = newVendorList
            it.notifyDataSetChanged()
        }
    }

    /**
     * Adds the first section's type 3 header and shows the consent switch for every code except
     * 99. Codes 96 and 97 get the consent header and accessibility texts, and every other code, 98
     * included, gets the feature texts.
     */
    fun addShowHideViewForFirstList(
        publisherHasIt: Boolean,
        publisherConsentEnabled: Boolean,
        isFeatures: Boolean
    ) {
        if ((publisherHasIt && publisherConsentEnabled) || !isFeatures) {
            val accessibilityLabel =
                if (itemListOf == 96 || itemListOf == 97) ConsentConfig.langLocalization?.accessibilityVendorsConsent
                    ?: "" else ConsentConfig.langLocalization?.accessibilityFeatureVendors
                    ?: ""
            val headerText =
                if (itemListOf == 96 || itemListOf == 97) ConsentConfig.langLocalization?.purposeDetailsRequiringConsentFor
                    ?: "" else ConsentConfig.langLocalization?.featureDetailsProcessingDataFor
                    ?: ""
            newVendorList.add(
                VendorAdapterItem(
                    1,
                    headerText,
                    type = 3,
                    contentDescription = accessibilityLabel
                )
            )
            // This header sits above firstList, so both positions move. secondListIndex also
            // counts every row above the second section's body.
            firstListIndex += 1
            secondListIndex += 1
            fistListVisible = true
            consentSwitchVisibility = itemListOf != 99
        }
    }

    /**
     * Adds the second section's header and shows the legitimate-interest switch unless the code is
     * 99. Only secondListIndex moves, because this row comes after firstList.
     */
    fun addShowHideViewForSecondList(
        publisherHasLegInt: Boolean,
        publisherConsentEnabled: Boolean,
        isLegintFeatures: Boolean
    ) {
        if ((publisherHasLegInt && publisherConsentEnabled) || !isLegintFeatures) {
            val headerText =
                ConsentConfig.langLocalization?.purposeDetailsClaimingLegitimateInterestFor
                    ?: ""
            val accessibilityLabel =
                ConsentConfig.langLocalization?.accessibilityVendorsLI ?: ""
            newVendorList.add(
                VendorAdapterItem(
                    2,
                    headerText,
                    type = 3,
                    contentDescription = accessibilityLabel
                )
            )
            secondListIndex += 1
            secondListVisible = true
            legIntSwitchVisibility = itemListOf != 99

        }
    }

    /**
     * Starts secondList with a publisher row when the publisher claims the purpose, then a type 8
     * text row when at least one vendor claims it. The local isPurposeLocked shadows the field and
     * comes from isPurposeAllowed; the field itself is left unchanged.
     */
    fun addPublisherForSecondList(
        publisherHasLegInt: Boolean,
        publisherConsentEnabled: Boolean,
        isLegintFeatures: Boolean
    ) {
        if (publisherHasLegInt && publisherConsentEnabled) {
            val publisherItem =
                ConsentConfig.configuration?.consentDataConfig?.publisher?.name ?: ""
            val turned = ConsentConfig.publisherConsentEnabled
            val isPurposeLocked = ConsentConfig.isPurposeAllowed(itemId)
            val isLockedByPublisher = ConsentConfig.hasPublisherLegIntPurposes()
            secondList.add(
                VendorAdapterItem(
                    name = publisherItem,
                    isTurned = turned,
                    type = 4,
                    claimsConsent = isLockedByPublisher,
                    isLocked = isPurposeLocked,
                )
            )
            secondListIndex += 1
        }
        if (!isLegintFeatures) {
            val thirdPartyVendorsText =
                ConsentConfig.langLocalization?.thirdPartyVendors
                    ?: ""
            secondList.add(
                VendorAdapterItem(
                    name = thirdPartyVendorsText,
                    type = 8
                )
            )
            secondListIndex += 1
        }

    }

    /**
     * Adds one type 6 row per vendor, ordered by the VendorSorting comparator, with isTurned taken
     * from vendorLegIntConsents. It then copies all of secondList, publisher and text rows
     * included, into newVendorList in one step, so the earlier publisher call must already have
     * run.
     */
    fun addVendorsClaimingLegInt(legIntVendorList: List<Vendor>) {
        legIntVendorList.sortedWith(VendorSorting).forEach {
            val title = it.name ?: ""
            val turned = ConsentConfig.vendorLegIntConsents.contains(it.id)
            val isCustom = it.isCustom
            val isLockedByPublisher =
                ConsentConfig.isVendorLockedToPurposes(it.id)
            val isPurposeLocked =
                ConsentConfig.isPurposeLockedForVendor(itemId, it.id)
            secondList.add(
                VendorAdapterItem(
                    id = it.id,
                    name = title,
                    isTurned = turned,
                    type = 6,
                    isCustom = isCustom,
                    claimsConsent = isLockedByPublisher,
                    isLocked = isPurposeLocked
                )
            )
            secondListIndex += 1
        }
        newVendorList.addAll(secondList)
    }

    /**
     * Works like the legitimate-interest counterpart, but isTurned comes from vendorConsents.
     * Vendor rows only move secondListIndex, because firstListIndex marks where the section
     * starts. firstList is appended even when the vendor list is empty, so a publisher row added
     * earlier still appears.
     */
    fun addVendorsClaimingConsent(vendorList: List<Vendor>) {
        if (vendorList.isNotEmpty()) {
            vendorList.sortedWith(VendorSorting).forEach {
                val title = it.name ?: ""
                val turned = ConsentConfig.vendorConsents.contains(it.id)
                val isCustom = it.isCustom
                val isLockedByPublisher =
                    ConsentConfig.isVendorLockedToPurposes(it.id)
                val isPurposeLocked =
                    ConsentConfig.isPurposeLockedForVendor(itemId, it.id)
                firstList.add(
                    VendorAdapterItem(
                        id = it.id,
                        name = title,
                        isTurned = turned,
                        type = 6,
                        isCustom = isCustom,
                        claimsConsent = isLockedByPublisher,
                        isLocked = isPurposeLocked
                    )
                )
                secondListIndex += 1
            }
        }
        newVendorList.addAll(firstList)
    }

    /**
     * Starts firstList with a publisher row and, when vendors claim the item, a type 5 text row.
     * The publisher row's isTurned and claimsConsent both come from
     * ConsentConfig.publisherConsent. This must run before addVendorsClaimingConsent, which
     * appends firstList to newVendorList.
     */
    fun addPublisherForFirstList(
        publisherHasIt: Boolean,
        publisherConsentEnabled: Boolean,
        isFeatures: Boolean
    ) {
        if (publisherHasIt && publisherConsentEnabled) {
            val publisherItem =
                ConsentConfig.configuration?.consentDataConfig?.publisher?.name ?: ""
            val turned = ConsentConfig.publisherConsent
            val isPurposeLocked = ConsentConfig.isPurposeAllowed(itemId)
            val isLockedByPublisher = ConsentConfig.publisherConsent
            firstList.add(
                VendorAdapterItem(
                    name = publisherItem,
                    isTurned = turned,
                    type = 4,
                    claimsConsent = isLockedByPublisher,
                    isLocked = isPurposeLocked,
                )
            )
            secondListIndex += 1
        }
        if (!isFeatures) {
            val textItem =
                ConsentConfig.langLocalization?.thirdPartyVendors
                    ?: ""
            firstList.add(
                VendorAdapterItem(
                    name = textItem,
                    type = 5
                )
            )
            secondListIndex += 1
        }

    }

    /**
     * This is always the last row, and neither index counts it.
     */
    fun addIabView() {
        newVendorList.add(VendorAdapterItem(type = 7))
    }

    /**
     * Adds the description row at position 0. Codes 96 and 98 share the same text, and any other
     * code falls back to introDescription.
     */
    fun addHeaderAndDescription() {
        val descriptionText = when (itemListOf) {
            96 ->
                ConsentConfig.langLocalization?.purposesDetailsDescription
                    ?: ""
            97 ->
                ConsentConfig.langLocalization?.specialPurposeDetailsDescription
                    ?: ""
            98 ->
                ConsentConfig.langLocalization?.purposesDetailsDescription
                    ?: ""
            99 ->
                ConsentConfig.langLocalization?.featureDetailsDescription
                    ?: ""
            100 ->
                ConsentConfig.langLocalization?.specialFeaturesDetailsDescription
                    ?: ""
            else ->
                ConsentConfig.langLocalization?.introDescription
                    ?: ""
        }

        newVendorList.add(
            VendorAdapterItem(
                type = 1,
                name = descriptionText
            )
        )
        firstListIndex += 1
        secondListIndex += 1
    }

    /**
     * This row holds the place of both switches; their visibility and state reach the adapter
     * through its constructor, not through this item.
     */
    fun addConsentAndLegIntSwitches() {
        newVendorList.add(VendorAdapterItem(type = 2))
        firstListIndex += 1
        secondListIndex += 1
    }

    /**
     * Writes the consent switch to a ConsentConfig set chosen by itemType: 96 to purposeConsents,
     * 100 to specialFeatureConsents, 101 or 102 to vendorConsents, and 103 to legIntConsents. Any
     * other type gets a fresh empty set, so nothing in ConsentConfig changes for 97 or 99.
     */
    override fun onConsentStateChanged(newValue: Boolean) {
        if (itemId != -1 && itemType != -1) {

            if (newValue) {
                val currentList = when (itemType) {
                    96 -> ConsentConfig.purposeConsents
                    100 -> ConsentConfig.specialFeatureConsents
                    101 -> ConsentConfig.vendorConsents
                    102 -> ConsentConfig.vendorConsents
                    103 -> ConsentConfig.legIntConsents
                    else -> mutableSetOf<Int>()
                }
                // The activity hears about acceptance only when the id was newly added. For an
                // unmatched type the fresh set is empty, so this branch always runs.
                if (!currentList.contains(itemId)) {
                    currentList.add(itemId)
                    handleUIWhenPurposeAccepted(itemId, itemType)
                }
            } else {
                val currentList = when (itemType) {
                    96 -> ConsentConfig.purposeConsents
                    100 -> ConsentConfig.specialFeatureConsents
                    101 -> ConsentConfig.vendorConsents
                    102 -> ConsentConfig.vendorConsents
                    103 -> ConsentConfig.legIntConsents
                    else -> mutableSetOf<Int>()
                }
                if (currentList.contains(itemId)) {
                    currentList.remove(itemId)
                }
            }
            //update the purpose list screen
            activity?.let {
                // The purpose list is refreshed only when ParentHomeScreen's current fragment is
                // ManagePreferencesScreen, and this happens on both switch-on and switch-off.
                if (it is ParentHomeScreen) {
                    val fragment = it.fragNavController?.currentFrag
                    if (fragment is ManagePreferencesScreen) {
                        fragment.onPurposeAcceptedNotifyPurposeListScreen(itemId, itemType)
                    }
                }
            }

            this.consentInitialState = newValue
            purposeDetailsAdapter?.consentEnabled = newValue

            // Switching on marks every firstList row, publisher and text rows included, as turned,
            // while switching off leaves row states as they were. Only row objects change here;
            // vendorConsents does not.
            firstList.map {
                if (newValue) {
                    it.isTurned = newValue
                }
            }


            // post queues the refresh on the view's message queue, so it runs after this callback
            // returns.
            view?.findViewById<RecyclerView>(R.id.pmNewList).apply {
                this?.post {
                   purposeDetailsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Always uses legIntConsents, whatever itemType is. It reports type 103 to the activity on
     * every switch-on, even when the id was already present, and it does not notify the purpose
     * list screen.
     */
    override fun onLegIntStateChanged(newValue: Boolean) {
        if (itemId != -1 && itemType != -1) {

            if (newValue) {
                val currentList = ConsentConfig.legIntConsents
                if (!currentList.contains(itemId)) {
                    currentList.add(itemId)
                }
                handleUIWhenPurposeAccepted(itemId, 103)
            } else {
                val currentList = ConsentConfig.legIntConsents
                if (currentList.contains(itemId)) {
                    currentList.remove(itemId)
                }
            }
            this.legIntInitialState = newValue
            purposeDetailsAdapter?.legitimateInterestEnabled = newValue

            // Applies the same row marking as the consent path, this time to secondList.
            secondList.map {
                if (newValue) {
                    it.isTurned = newValue
                }
            }


            view?.findViewById<RecyclerView>(R.id.pmNewList).apply {
                this?.post {
                    purposeDetailsAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Ignores id and type and always forwards -5 and 1 to purposeVendorCallback.
     */
    override fun onPublisherClick(id: Int, type: Int) {
        purposeVendorCallback.onRangeSelected(-5, 1)
    }

    /**
     * Toggles a section and asks the adapter to remove or re-insert its rows at the section start.
     * Zone 1 always starts at firstListIndex, because nothing above the first section changes.
     */
    override fun onShowHideList(listZone: Int) {
        when (listZone) {
            1 -> {
                fistListVisible = !fistListVisible
                purposeDetailsAdapter?.updateItems(
                    newItems = firstList,
                    add = fistListVisible,
                    position = firstListIndex
                )
            }
            2 -> {
                secondListVisible = !secondListVisible
                // secondListIndex counts the second section's own rows too, and the first
                // section's rows are left out while they are hidden.
                purposeDetailsAdapter?.updateItems(
                    newItems = secondList,
                    add = secondListVisible,
                    position = secondListIndex - secondList.size - (if (fistListVisible) 0 else firstList.size)
                )
            }
        }
    }

    /**
     * Forwards the tapped row's id and type unchanged.
     */
    override fun onItemNameClicked(id: Int, type: Int) {
        purposeVendorCallback.onRangeSelected(id, type)
    }

    override fun onBackClick() {
        activity?.onBackPressed()
    }

    /**
     * Sets both sections back to visible without touching the rows, and paints the parent layout
     * with uiConfig.backgroundColor. The painting is skipped when the layout is not found.
     */
    fun applyVariables() {
        fistListVisible = true
        secondListVisible = true

        view?.findViewById<ConstraintLayout>(R.id.pmPurposeDetailsParentLayout)?.let {
            ViewGroupUtilsApi14.setBackgroundColor(it, ConsentConfig.uiConfig?.backgroundColor)
        }
    }

    /**
     * Nothing happens when the activity is absent or is not a ParentHomeScreen.
     */
    fun handleUIWhenPurposeAccepted(newItemId: Int, newItemType: Int?) {
        (activity as? ParentHomeScreen)?.notifyPurposeAccepted(newItemId, newItemType)
    }


    /**
     * Runs at the start of each rebuild. Item fields, lock flags and both visibility flags keep
     * their values; the header methods set the visibility flags again.
     */
    fun clearAllStartingVariables() {
        newVendorList.clear()
        firstList.clear()
        secondList.clear()
        firstListIndex = 0
        secondListIndex = 0
        consentSwitchVisibility = false
        consentInitialState = false
        legIntSwitchVisibility = false
        legIntInitialState = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * For codes 96 and 98, consent starts on when purposeConsents has the id, or when both
     * publisherConfig.lockedPurposes and the publisher's purposes list it, since a || b && c
     * groups as a || (b && c). Legitimate interest starts on when legIntSelected is null, when
     * legIntConsents has the id, or when lockedPurposes and the publisher's legIntPurposes both
     * list it. For code 100 both states mirror specialFeatureConsents, and other codes keep their
     * current values.
     */
    fun setInitialSwitchStates() {
        when (itemListOf) {
            96, 98 -> {
                val isPresentInConsentSelectedList = ConsentConfig.purposeConsents.contains(itemId)
                val isPresentInLockedConsentSelectedList =
                    ConsentConfig.publisherConfig?.lockedPurposes?.contains(itemId) ?: false
                consentInitialState = isPresentInConsentSelectedList ||
                    isPresentInLockedConsentSelectedList && (ConsentConfig.publisherConfig?.purposes?.contains(itemId) ?: false)
                val isPresentInLegIntSelectedList = ConsentConfig.legIntConsents.contains(itemId)
                val isPresentInLockedLegIntSelectedList =
                    ConsentConfig.publisherConfig?.lockedPurposes?.contains(itemId) ?: false
                legIntInitialState = ConsentConfig.legIntSelected == null || isPresentInLegIntSelectedList ||
                    isPresentInLockedLegIntSelectedList && (ConsentConfig.publisherConfig?.legIntPurposes?.contains(itemId) ?: false)
            }
            100 -> {
                val isPresentInLegIntSelectedList =
                    ConsentConfig.specialFeatureConsents.contains(itemId)
                legIntInitialState = isPresentInLegIntSelectedList
                consentInitialState = isPresentInLegIntSelectedList
            }
        }
    }
}
