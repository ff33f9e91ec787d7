/*
 * Shows consent choices for purposes and features in two lists, keeps their switches in step with
 * the consent id sets held in ConsentConfig, and reports newly granted choices to the hosting
 * ParentHomeScreen. On view creation it styles and labels the screen, builds one CategoryAdapter
 * per list, then fills purposeList and featuresList from ConsentConfig.vendorList. Taps on a
 * switch, a tap on the consent-all label, and outside calls (vendor accepted, purpose accepted)
 * change both a row's isTurned flag and the matching ConsentConfig set, then call setLabelText.
 * setLabelText recomputes isSwitchOn from ConsentConfig alone, so the consent-all label follows
 * the shared sets rather than the rows.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.consent.ConsentConfig
import app.consent.ui.list.CategoryAdapter
import app.consent.text.fromHtml

import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

/**
 * Serves as the click listener for both adapters; switch taps arrive with a row position and a
 * type, and name taps with position, type and id.
 */
class PurposesListScreen : BaseFragment(), CategoryAdapter.CategoryClickListener {
    /**
     * Both adapters stay null until setupUi runs, so calls made earlier through the safe-call
     * operator do nothing.
     */
    private var purposeAdapter: CategoryAdapter? = null
    private var featuresAdapter: CategoryAdapter? = null
    /**
     * Decides which text the consent-all label shows and which value its click gives every row;
     * setLabelText overwrites it after each change.
     */
    private var isSwitchOn: Boolean = false
    /**
     * Holds type 96 rows followed by type 97 rows, in the order setAdapterData adds them; switch
     * positions from the first adapter index into it.
     */
    private var purposeList = mutableListOf<SwitchCategory>()
    /**
     * Holds type 99 rows followed by type 100 rows; switch positions from the second adapter index
     * into it.
     */
    private var featuresList = mutableListOf<SwitchCategory>()

    override val layout: Int get() {
        return R.layout.lr_privacy_manager_fragment_purposes_list
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupUi must create the adapters before setAdapterData hands them the
        // filled lists, otherwise both adapters are still null and no rows reach the screen.
        applyVariables()
        setupUi()
        setAdapterData()
    }

    fun setAdapterData() {
        // If vendorList is null the whole block is skipped and both lists keep whatever they
        // already held.
        ConsentConfig.vendorList?.run {
            // Keeps a purpose if its id appears in any of four id sources; for example, an id
            // listed only in publisherConfiguration.legIntPurposes is still shown. If purposesList
            // is null, filteredPurposes is null and orEmpty adds no purpose rows.
            val filteredPurposes = purposesList?.filter {
                ConsentConfig.purposeIds.contains(it.id) ||
                        ConsentConfig.fixedPurposeIds.contains(it.id)
                        || ConsentConfig.publisherConfiguration?.purposes?.contains(it.id) == true
                        || ConsentConfig.publisherConfiguration?.legIntPurposes?.contains(it.id) == true
            }
            // Clearing first lets this method run again without duplicating rows.
            purposeList.clear()
            purposeList.addAll(filteredPurposes?.map {
                // A purpose for which isPurposeConsent is true is locked and never gets a switch,
                // even when a vendor or the publisher declares it.
                val locked = ConsentConfig.isPurposeConsent(it.id)
                // showSwitch needs at least one vendor or the publisher configuration to list the
                // id; a purpose named only in purposeIds or fixedPurposeIds is shown without a
                // switch.
                SwitchCategory(
                    id = it.id,
                    name = it.getTranslated(ConsentConfig.currentLanguage()).name,
                    iconResource = Purpose.Icons.getIconById(it.id),
                    isTurned = ConsentConfig.purposeConsentIds.contains(it.id),
                    showSwitch = (ConsentConfig.vendorList?.vendorsList?.any{ vendor -> vendor.purposes?.any { purpose -> purpose ==  it.id } == true} == true
                        || ConsentConfig.publisherConfiguration?.purposes?.any { purpose -> purpose ==  it.id } == true) && !locked,
                    type = 96,
                    isLocked = locked
                )
            }.orEmpty())
            // Special purposes are appended after all purposes, so a lookup by id alone finds a
            // type 96 row before a type 97 row with the same id. Their on state is read from
            // specialFeatureIds, and they never show a switch.
            purposeList.addAll(specialPurposesList?.map {
                val locked = ConsentConfig.publisherConfiguration?.lockedPurposes?.contains(it.id) == true
                SwitchCategory(
                    id = it.id,
                    name = it.getTranslated(ConsentConfig.currentLanguage()).name,
                    iconResource = SpecialPurpose.Icons.getIconById(it.id),
                    isTurned = ConsentConfig.specialFeatureIds.contains(it.id),
                    showSwitch = false,
                    type = 97,
                    isLocked = locked
                )
            }.orEmpty())
            purposeAdapter?.setCategories(purposeList)
            // Inside run the name featuresList resolves to the vendor list's own property, so the
            // fragment's list has to be qualified with this@PurposesListScreen.
            this@PurposesListScreen.featuresList.clear()
            // Plain features always start off and have no switch.
            this@PurposesListScreen.featuresList.addAll(featuresList?.map {
                SwitchCategory(
                    id = it.id,
                    name = it.getTranslated(ConsentConfig.currentLanguage()).name,
                    iconResource = Feature.Icons.getIconById(it.id),
                    isTurned = false,
                    showSwitch = false,
                    type = 99
                )
            }.orEmpty())
            // Special features take their state from specialFeatureIds and are the only rows in
            // this list that show a switch.
            this@PurposesListScreen.featuresList.addAll(specialFeaturesList?.map {
                SwitchCategory(
                    id = it.id,
                    name = it.getTranslated(ConsentConfig.currentLanguage()).name,
                    iconResource = SpecialFeature.Icons.getIconById(it.id),
                    isTurned = ConsentConfig.specialFeatureIds.contains(it.id),
                    showSwitch = true,
                    type = 100
                )
            }.orEmpty())
            featuresAdapter?.setCategories(this@PurposesListScreen.featuresList)
        }
    }

    /**
     * Grants every purpose and special feature that the matching vendor declares, but only if the
     * id also exists in the vendor list's purposesList or specialFeaturesList; other ids are
     * skipped. A null or unknown vendorId finds no vendor and changes nothing.
     */
    fun onVendorAcceptedNotifyPurposeListScreen(vendorId : Int?){
        // Vendor id -5 accepts the publisher's own configured purposes
        if (vendorId != -5) {
            // Only the first vendor with that id is used.
            val foundVendor = ConsentConfig.vendorList?.vendorsList?.firstOrNull{it.id == vendorId}
            foundVendor?.purposes?.forEach {purposeId->
                val foundPurpose = ConsentConfig.vendorList?.purposesList?.firstOrNull{it.id == purposeId}
                foundPurpose?.let {
                    ConsentConfig.purposeConsentIds.add(it.id)
                    updatePurposeSwitch(it.id, 96)
                }
            }
            foundVendor?.specialFeatures?.forEach {specialFeatureId->
                val foundSpecialFeature = ConsentConfig.vendorList?.specialFeaturesList?.firstOrNull {it.id == specialFeatureId}
                foundSpecialFeature?.let {
                    ConsentConfig.specialFeatureIds.add(it.id)
                    updatePurposeSwitch(it.id, 100)
                }
            }
        } else {
            // For -5 only the publisher's purposes are granted; special features are left
            // untouched.
            ConsentConfig.publisherConfiguration?.purposes?.forEach { purposeId ->
                val foundPurpose =
                    ConsentConfig.vendorList?.purposesList?.firstOrNull { it.id == purposeId }
                foundPurpose?.let {
                    ConsentConfig.purposeConsentIds.add(it.id)
                    updatePurposeSwitch(it.id, 96)
                }
            }
        }

    }



    /**
     * Forces the matching row on and redraws it without changing ConsentConfig, so callers add the
     * id to the set first. Type 96 searches purposeList by id only, while type 100 also checks the
     * row type because featuresList mixes 99 and 100 rows that may share ids. Any other type
     * changes no row but still refreshes the label.
     */
    fun updatePurposeSwitch(purposeId : Int?, type : Int?){
        var clickedItem: SwitchCategory?
        if (type == 96) {
            clickedItem = purposeList.firstOrNull{ it.id == purposeId }
            clickedItem?.isTurned = true
            val pos = purposeList.indexOf(clickedItem)
            purposeAdapter?.notifyItemChanged(pos)
        } else if (type == 100) {
            clickedItem = featuresList.firstOrNull{ it.id == purposeId && it.type == 100 }
            clickedItem?.isTurned = true
            val pos = featuresList.indexOf(clickedItem)
            featuresAdapter?.notifyItemChanged(pos)
        }
        setLabelText()
    }

    /**
     * Passes id, type and position to purposeVendorCallback in that order, which differs from the
     * order of this method's parameters.
     */
    override fun onItemNameClicked(position: Int,type: Int, id : Int) {
        purposeVendorCallback.onItemRangeRemoved(id, type, position)
    }

    /**
     * Does nothing when the fragment is detached or hosted by another activity, because the safe
     * cast then yields null.
     */
    fun handleUIWhenPurposeAccepted(purposeId : Int, type : Int?){
        val parentHomeScreen = activity as? ParentHomeScreen
        parentHomeScreen?.notifyPurposeAccepted(purposeId, type)
    }
    /**
     * Unlike updatePurposeSwitch, this reads the row state back from ConsentConfig, so it can turn
     * a row off as well as on; for example, after id 3 is removed from purposeConsentIds, the type
     * 96 row with id 3 turns off.
     */
    fun onPurposeAcceptedNotifyPurposeListScreen(purposeId : Int?, type : Int?) {
        var purposeClicked : SwitchCategory? = null
        if (type == 96) {
            purposeClicked = purposeList.firstOrNull {
                it.id == purposeId
            }?.also {
                it.isTurned = purposeId in ConsentConfig.purposeConsentIds
            }

            val purposePosition = purposeList.indexOf(purposeClicked)
                purposeAdapter?.notifyItemChanged(purposePosition)
        } else if (type == 100) {
            purposeClicked = featuresList.firstOrNull {
                it.id == purposeId && it.type == 100
            }?.also {
                it.isTurned = purposeId in ConsentConfig.specialFeatureIds
            }

            val featurePosition = featuresList.indexOf(purposeClicked)
            featuresAdapter?.notifyItemChanged(featurePosition)
        }
        setLabelText()
    }

    // Types: 96 purpose, 97 special purpose, 99 feature, 100 special feature
    override fun onSwitchItemClicked(position: Int, type: Int, extra: Int) {
        // position indexes purposeList for types 96 and 97 and featuresList for types 99 and 100;
        // any other type returns without changing anything. The row is flipped and redrawn before
        // ConsentConfig is updated.
        val clickedItem = when (type) {
            96, 97 -> {
                purposeList[position].apply {
                    isTurned = !isTurned
                }.also {
                    purposeAdapter?.notifyItemChanged(position)
                }
            }

            99, 100 -> {
                featuresList[position].apply {
                    isTurned = !isTurned
                }.also {
                    featuresAdapter?.notifyItemChanged(position)
                }
            }
            else -> null
        } ?: return

        //-- Handling toggling preferences --

        if (clickedItem.isTurned) {
            // The row's own type picks the set. setAdapterData builds only types 96, 97, 99 and
            // 100, so the 101 to 103 branches match only rows typed that way elsewhere. Types 97
            // and 99 fall to the last branch, which notifies the activity without touching any
            // set. Otherwise the activity is told only when the id is newly added, so turning on
            // an id already in the set sends no notice.
            when (clickedItem.type) {
                100 -> {
                    if (!ConsentConfig.specialFeatureIds.contains(clickedItem.id))
                    {
                        ConsentConfig.specialFeatureIds.add(clickedItem.id)
                        handleUIWhenPurposeAccepted(clickedItem.id, clickedItem.type)
                    }

                }

                96 -> {
                    if (!ConsentConfig.purposeConsentIds.contains(clickedItem.id))
                    {
                        ConsentConfig.purposeConsentIds.add(clickedItem.id)
                        handleUIWhenPurposeAccepted(clickedItem.id, clickedItem.type)
                    }

                }

                103 -> {
                    if (!ConsentConfig.featureConsentIds.contains(clickedItem.id))
                    {
                        ConsentConfig.featureConsentIds.add(clickedItem.id)
                        handleUIWhenPurposeAccepted(clickedItem.id, clickedItem.type)
                    }

                }
                101, 102 -> {
                    if (!ConsentConfig.purposeLegIntIds.contains(clickedItem.id))
                    {
                        ConsentConfig.purposeLegIntIds.add(clickedItem.id)
                        handleUIWhenPurposeAccepted(clickedItem.id, clickedItem.type)
                    }

                }
                else -> handleUIWhenPurposeAccepted(clickedItem.id, clickedItem.type)
            }
        } else {
            // Turning a row off only removes its id; no branch here notifies the activity, and
            // types 97 and 99 change nothing.
            when (clickedItem.type) {
                100 -> {
                    if (ConsentConfig.specialFeatureIds.contains(clickedItem.id))
                        ConsentConfig.specialFeatureIds.remove(clickedItem.id)
                }

                96 -> {
                    if (ConsentConfig.purposeConsentIds.contains(clickedItem.id))
                        ConsentConfig.purposeConsentIds.remove(clickedItem.id)
                }

                103 -> {
                    if (ConsentConfig.featureConsentIds.contains(clickedItem.id))
                        ConsentConfig.featureConsentIds.remove(clickedItem.id)
                }

                101, 102 -> {
                    if (ConsentConfig.purposeLegIntIds.contains(clickedItem.id))
                        ConsentConfig.purposeLegIntIds.remove(clickedItem.id)
                }
            }
        }

        // Runs after every toggle so the consent-all label follows the shared sets.
        setLabelText()
    }

    /**
     * Counts the purposeIds that have consent and the distinct special feature ids that have
     * consent, and treats everything as on only when both counts equal their totals. For example,
     * 3 of 3 purposes but 1 of 2 special features gives false, and the label offers
     * giveConsentToAll. With no vendorList both special feature values are null and compare equal,
     * so only purposes decide; an empty purposeIds counts as all on.
     */
    fun setLabelText() {

        val purposeSwitchOn =
            ConsentConfig.purposeIds.filter { ConsentConfig.purposeConsentIds.contains(it) }.size
        val specialFeatureSwitchOn = ConsentConfig.vendorList?.specialFeaturesList?.map { it.id }
            ?.toSet()?.filter { ConsentConfig.specialFeatureIds.contains(it) }?.size

        val isAllOn = purposeSwitchOn == ConsentConfig.purposeIds.size &&
                specialFeatureSwitchOn == ConsentConfig.vendorList?.specialFeaturesList?.size

        isSwitchOn = isAllOn

        // The label offers revokeConsentToAll when everything is on and giveConsentToAll
        // otherwise.
        view?.findViewById<TextView>(R.id.pmPlConsentAllTv)
            ?.setTextToView(if (isSwitchOn)
                ConsentConfig.langLocalization?.revokeConsentToAll
            else
                ConsentConfig.langLocalization?.giveConsentToAll)

    }

    /**
     * Runs only while a context is attached, and each of the three blocks runs only if its config
     * object is non-null; views missing from the layout are skipped by the safe calls.
     */
    fun applyVariables() {
        context?.let { _ ->
            //Colors
            ConsentConfig.uiConfig?.run {
                view?.findViewById<TextView>(R.id.pmTitleTv)
                    ?.setTextColorToView(tabTitleFontColor)
                view?.findViewById<ConstraintLayout>(R.id.pmPlParentLayout)
                    ?.setBackgroundToView(backgroundColor)
                view?.findViewById<TextView>(R.id.pmTitleDescTv)
                    ?.setTextColorToView(paragraphFontColor)
                view?.findViewById<TextView>(R.id.pmPurposeExplanationText)
                    ?.setTextColorToView(paragraphFontColor)
                view?.findViewById<TextView>(R.id.pmPlConsentAllTv)
                    ?.setAccentColorToView(accentFontColor)
                view?.findViewById<TextView>(R.id.pmPlFirstLabel)
                    ?.setTextColorToView(tabTitleFontColor)
                view?.findViewById<TextView>(R.id.pmPlSecondLabel)
                    ?.setTextColorToView(tabTitleFontColor)
            }


            //Strings
            ConsentConfig.langLocalization?.run {
                view?.findViewById<TextView>(R.id.pmPlFirstLabel)?.text =
                    purposes
                view?.findViewById<TextView>(R.id.pmPlSecondLabel)?.text =
                    features
                view?.findViewById<TextView>(R.id.pmTitleTv)?.text =
                    purposesTitle
                // The description is parsed as HTML, and the next line's LinkMovementMethod makes
                // links in it respond to taps.
                view?.findViewById<TextView>(R.id.pmTitleDescTv)?.text =
                    fromHtml(purposesTabDescription)
                view?.findViewById<TextView>(R.id.pmTitleDescTv)?.movementMethod =  LinkMovementMethod.getInstance()
                // The explanation text comes from the star_at_start string resource, with
                // iabExplanation as its format argument.
                view?.findViewById<TextView>(R.id.pmPurposeExplanationText)?.text =
                    getString(R.string.star_at_start,iabExplanation)
            }

            //Fonts
            ConsentConfig.configuration?.uiConfig?.globalUiConfig?.run {

                // Fonts are read from configuration.uiConfig.globalUiConfig, a different path from
                // ConsentConfig.uiConfig, which supplies the colors.
                view?.findViewById<TextView>(R.id.pmTitleTv)
                    ?.setTypeFace(
                        androidCustomFont?.androidBoldFontName,

                        )
                view?.findViewById<TextView>(R.id.pmTitleDescTv)
                    ?.setTypeFace(
                        androidCustomFont?.androidRegularFontName
                    )
                view?.findViewById<TextView>(R.id.pmPlFirstLabel)
                    ?.setTypeFace(
                        androidCustomFont?.androidBoldFontName,
                    )
                view?.findViewById<TextView>(R.id.pmPlConsentAllTv)
                    ?.setTypeFace(
                        androidCustomFont?.androidSemiBoldFontName,
                    )
                view?.findViewById<TextView>(R.id.pmPlSecondLabel)
                    ?.setTypeFace(
                        androidCustomFont?.androidBoldFontName,
                    )
                view?.findViewById<TextView>(R.id.pmPurposeExplanationText)
                    ?.setTypeFace(
                        androidCustomFont?.androidRegularFontName,
                    )
            }
        }
    }

    /**
     * Inside ConsentConfig.run, uiConfig and configuration belong to ConsentConfig. The fragment
     * is passed as listener through this@PurposesListScreen because this refers to ConsentConfig
     * there. Missing font names fall back to an empty string.
     */
    fun setupUi() {
        context?.let { _ ->
            ConsentConfig.run {
                purposeAdapter = CategoryAdapter(this@PurposesListScreen, uiConfig?.paragraphFontColor, true, configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: "", configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "")
                view?.findViewById<RecyclerView>(R.id.pmPlFirstRv)
                    ?.adapter = purposeAdapter
                view?.findViewById<RecyclerView>(R.id.pmPlFirstRv)
                    ?.setHasFixedSize(false)
                view?.findViewById<RecyclerView>(R.id.pmPlFirstRv)
                    ?.isNestedScrollingEnabled = false
                // On first creation purposeList is still empty here; setAdapterData fills it
                // afterwards.
                purposeAdapter?.setCategories(purposeList)

                featuresAdapter = CategoryAdapter(this@PurposesListScreen, uiConfig?.paragraphFontColor, true, configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: "", configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "")
                view?.findViewById<RecyclerView>(R.id.pmPlSecondRv)
                    ?.adapter = featuresAdapter
                view?.findViewById<RecyclerView>(R.id.pmPlSecondRv)
                    ?.setHasFixedSize(false)
                view?.findViewById<RecyclerView>(R.id.pmPlSecondRv)
                    ?.isNestedScrollingEnabled = false
                featuresAdapter?.setCategories(featuresList)

                // setLabelText reads only ConsentConfig, so it can set the label before the lists
                // are filled.
                setLabelText()
                view?.findViewById<TextView>(R.id.pmPlConsentAllTv)
                    ?.setOnClickListener {
                        // The click flips isSwitchOn and applies the new value to every row in
                        // both lists, including locked rows and rows shown without a switch.
                        isSwitchOn = !isSwitchOn

                        purposeList.forEach {
                            it.isTurned = isSwitchOn

                            if(it.isTurned) {
                                // Types 97 and 99 map to a new empty set. When turning on, they
                                // always pass the contains check, so the id goes into a throwaway
                                // set and the activity is still notified. When turning off,
                                // nothing happens for them.
                                val currentList = when (it.type) {
                                    96 -> {
                                        ConsentConfig.purposeConsentIds
                                    }

                                    100 -> {
                                        ConsentConfig.specialFeatureIds
                                    }

                                    101, 102 -> {
                                        ConsentConfig.purposeLegIntIds
                                    }

                                    103 -> {
                                        ConsentConfig.featureConsentIds
                                    }

                                    else -> mutableSetOf()
                                }
                                //-- Handling toggling preferences --
                                if (!currentList.contains(it.id))
                                {
                                    // Repeats the same lookup, so for each known type value is the
                                    // set that was just checked.
                                    val value = when (it.type) {
                                        96 -> {
                                            ConsentConfig.purposeConsentIds
                                        }

                                        100 -> {
                                            ConsentConfig.specialFeatureIds
                                        }

                                        101, 102 -> {
                                            ConsentConfig.purposeLegIntIds
                                        }

                                        103 -> {
                                            ConsentConfig.featureConsentIds
                                        }

                                        else -> mutableSetOf()
                                    }
                                    value.add(it.id)
                                    handleUIWhenPurposeAccepted(it.id, it.type)
                                }
                            }
                            else
                            {
                                // Turning off only removes ids; the activity is not notified.
                                val currentList = when (it.type) {
                                    96 -> {
                                        ConsentConfig.purposeConsentIds
                                    }

                                    100 -> {
                                        ConsentConfig.specialFeatureIds
                                    }

                                    101, 102 -> {
                                        ConsentConfig.purposeLegIntIds
                                    }

                                    103 -> {
                                        ConsentConfig.featureConsentIds
                                    }

                                    else -> mutableSetOf()
                                }
                                if (currentList.contains(it.id))
                                {
                                    val value = when (it.type) {
                                        96 -> {
                                            ConsentConfig.purposeConsentIds
                                        }

                                        100 -> {
                                            ConsentConfig.specialFeatureIds
                                        }

                                        101, 102 -> {
                                            ConsentConfig.purposeLegIntIds
                                        }

                                        103 -> {
                                            ConsentConfig.featureConsentIds
                                        }

                                        else -> mutableSetOf()
                                    }
                                    value.remove(it.id)
                                }
                            }
                        }

                        // Applies the same rules to the feature rows, types 99 and 100.
                        featuresList.forEach {
                            it.isTurned = isSwitchOn

                            if(it.isTurned) {
                                val currentList = when (it.type) {
                                    96 -> {
                                        ConsentConfig.purposeConsentIds
                                    }

                                    100 -> {
                                        ConsentConfig.specialFeatureIds
                                    }

                                    101, 102 -> {
                                        ConsentConfig.purposeLegIntIds
                                    }

                                    103 -> {
                                        ConsentConfig.featureConsentIds
                                    }

                                    else -> mutableSetOf()
                                }
                                //-- Handling toggling preferences --
                                if (!currentList.contains(it.id))
                                {
                                    val value = when (it.type) {
                                        96 -> {
                                            ConsentConfig.purposeConsentIds
                                        }

                                        100 -> {
                                            ConsentConfig.specialFeatureIds
                                        }

                                        101, 102 -> {
                                            ConsentConfig.purposeLegIntIds
                                        }

                                        103 -> {
                                            ConsentConfig.featureConsentIds
                                        }

                                        else -> mutableSetOf()
                                    }
                                    value.add(it.id)
                                    handleUIWhenPurposeAccepted(it.id, it.type)
                                }
                            }
                            else
                            {
                                val currentList = when (it.type) {
                                    96 -> {
                                        ConsentConfig.purposeConsentIds
                                    }

                                    100 -> {
                                        ConsentConfig.specialFeatureIds
                                    }

                                    101, 102 -> {
                                        ConsentConfig.purposeLegIntIds
                                    }

                                    103 -> {
                                        ConsentConfig.featureConsentIds
                                    }

                                    else -> mutableSetOf()
                                }
                                if (currentList.contains(it.id))
                                {
                                    val value = when (it.type) {
                                        96 -> {
                                            ConsentConfig.purposeConsentIds
                                        }

                                        100 -> {
                                            ConsentConfig.specialFeatureIds
                                        }

                                        101, 102 -> {
                                            ConsentConfig.purposeLegIntIds
                                        }

                                        103 -> {
                                            ConsentConfig.featureConsentIds
                                        }

                                        else -> mutableSetOf()
                                    }
                                    value.remove(it.id)
                                }
                            }
                        }

                        // Resetting the categories redraws every row, since no per-item notify was
                        // sent.
                        purposeAdapter?.setCategories(purposeList)
                        featuresAdapter?.setCategories(featuresList)
                        // setLabelText recomputes isSwitchOn from ConsentConfig and can undo the
                        // flip. If purposeIds holds an id with no row in purposeList, that id
                        // never gets consent, the purpose count stays short, and the label keeps
                        // offering giveConsentToAll.
                        setLabelText()
                    }
            }
        }
    }
}
