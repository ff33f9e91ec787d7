/*
 * Shows the consent vendor list as a RecyclerView and keeps each row's switch in step with the
 * shared consent state in ConsentConfig. On view creation, applyVariables builds the adapter from
 * the theme, then setAdapterData fills vendorsList and attaches it. Switch, consent-to-all and
 * publisher callbacks from the adapter change both the rows and ConsentConfig, then refresh the
 * adapter. The host calls the two notify methods when consent changes elsewhere, so rows follow
 * purpose- or vendor-level acceptances. setLabelText runs after most changes to swap the
 * consent-to-all label between give and revoke.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14

import app.consent.ConsentConfig
import app.consent.text.VendorSorting
import app.consent.ui.list.VendorListAdapter
import app.consent.ui.list.items.ConsentActionListener
import app.consent.ui.list.items.VendorListener

import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

/**
 * Vendors list screen class that inherits BaseFragment.
 * It displays list of all available Vendors
 */
internal class VendorsListScreen : BaseFragment(), ConsentActionListener, VendorListener {

    /**
     * Set only by applyVariables, and only when ConsentConfig.uiConfig is non-null; every later
     * use goes through ?. so a missing theme just leaves the list without an adapter.
     */
    private var vendorsAdapter: VendorListAdapter? = null
    /**
     * The same list is handed to the adapter; setAdapterData orders it as a header row, the
     * publisher row at index 1, the vendor rows, then a trailing row.
     */
    private val vendorsList = mutableListOf<VendorAdapterItem>()

    /**
     * Color.parseColor throws IllegalArgumentException on a string it can't parse; a blank or null
     * color skips that step, and a missing custom font falls back to an empty name.
     */
    private fun applyVariables() {
        context?.let {
            ConsentConfig.uiConfig?.let { theme ->
                if (!theme.backgroundColor.isNullOrBlank()) {
                    val mainLayout = requireView().findViewById<LinearLayout>(R.id.pmVlParentLayout)
                    mainLayout.setBackgroundColor(Color.parseColor(theme.backgroundColor))
                }
                val uiConfig = ConsentConfig.configuration

                val fontFamily = uiConfig?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""
                // Must run before setAdapterData, which attaches this adapter to the RecyclerView.
                vendorsAdapter = VendorListAdapter(
                    context = it,
                    items = vendorsList,
                    publisherListener = this,
                    switchListener = this,
                    regularFontName = fontFamily,
                    uiConfig = ConsentConfig.uiConfig!!
                )
            }
        }
    }

    override val layout: Int get() = R.layout.lr_privacy_manager_fragment_vendors_list

    /**
     * Does nothing unless the host activity is a ParentHomeScreen.
     */
    private fun handleUIWhenVendorAccepted(vendorId: Int) {
        (activity as? ParentHomeScreen)?.notifyVendorAccepted(vendorId)
    }

    /**
     * Sets isTurned on every row, header and trailing rows included, but only type 2 and 3 rows
     * change ConsentConfig; e.g. accepting all with vendor 12 missing from acceptedVendorIds adds
     * 12 and notifies the activity once, while a vendor already there is neither added again nor
     * notified.
     */
    override fun onConsentClick(isConsentToAll: Boolean) {
        vendorsList.forEach {
            it.isTurned = isConsentToAll

            if (it.type == 2 || it.type == 3) {
                // -5 is the id of the publisher row
                if (it.id == -5) {
                    // With publisher configuration missing or disabled, the publisher row still
                    // flips but publisherConsent is left unchanged.
                    if (ConsentConfig.publisherConfiguration?.enabled == true) {
                        ConsentConfig.publisherConsent = it.isTurned ?: false
                        if (ConsentConfig.publisherConsent) {
                            handleUIWhenVendorAccepted(-5)
                        }
                    }
                } else {
                    if (isConsentToAll) {
                        if (!ConsentConfig.acceptedVendorIds.contains(it.id)) {
                            // A row with a null id is recorded and reported as 9999.
                            ConsentConfig.acceptedVendorIds.add(it.id ?: 9999)
                            handleUIWhenVendorAccepted(it.id ?: 9999)
                        }
                    } else {
                        if (ConsentConfig.acceptedVendorIds.contains(it.id)) {
                            ConsentConfig.acceptedVendorIds.remove(it.id)
                        }
                    }
                }
            }
        }
        vendorsAdapter?.setItems(vendorsList)
        vendorsAdapter?.notifyDataSetChanged()
        setLabelText()
    }

    /**
     * Name taps and publisher taps both go to purposeVendorCallback.onRangeSelected; the publisher
     * passes its row id -5.
     */
    override fun onItemNameClicked(vendorId: Int, TYPE: Int) {
        purposeVendorCallback.onRangeSelected(vendorId, TYPE)
    }

    override fun onPublisherClick(buttonType: Int) {
        purposeVendorCallback.onRangeSelected(-5, buttonType)
    }

    /**
     * Depends on setAdapterData having put the publisher row at index 1; turning it off updates
     * publisherConsent but sends no activity notification.
     */
    override fun onPublisherSwitchClick() {
        vendorsList[1].isTurned = !vendorsList[1].isTurned!!
        ConsentConfig.publisherConsent = vendorsList[1].isTurned ?: false
        if (ConsentConfig.publisherConsent) {
            handleUIWhenVendorAccepted(-5)
        }
        vendorsAdapter?.setItems(vendorsList)
        vendorsAdapter?.notifyItemChanged(1)
    }

    /**
     * The action code picks which vendor field is matched against purposeId: purposes,
     * specialFeatures or legIntPurposes. This path only grants consent and never removes it. For
     * code 103 only legIntVendorIds and publisherLegIntConsent change, and no switch is turned on.
     */
    fun onPurposeAcceptedNotifyVendorListScreen(purposeId: Int?, TYPE_ACTION: Int?) {
        if (TYPE_ACTION == 96) {
            ConsentConfig.vendorList?.vendorsList?.filter {
                it.purposes?.contains(purposeId) ?: false
            }?.forEach { vendor ->
                ConsentConfig.acceptedVendorIds.add(vendor.id)
                turnOnVendorSwitch(vendor.id)
            }
            val m = ConsentConfig.publisherConfiguration
            if (m != null && (m.purposes?.contains(purposeId) == true) && (m.enabled == true)) {
                ConsentConfig.publisherConsent = true
                turnOnVendorSwitch(-5)
            }

        } else if (TYPE_ACTION == 100) {
            ConsentConfig.vendorList?.vendorsList?.filter {
                it.specialFeatures?.contains(purposeId) ?: false
            }?.forEach { vendor ->
                ConsentConfig.acceptedVendorIds.add(vendor.id)
                turnOnVendorSwitch(vendor.id)
            }

        } else if (TYPE_ACTION == 103) {
            ConsentConfig.vendorList?.vendorsList?.filter {
                it.legIntPurposes?.contains(purposeId) ?: false
            }?.forEach { vendor ->
                ConsentConfig.legIntVendorIds.add(vendor.id)
            }
            val m = ConsentConfig.publisherConfiguration
            if (m != null && (m.legIntPurposes?.contains(purposeId) == true) && (m.enabled == true)) {
                ConsentConfig.publisherLegIntConsent = true
            }
        }

        setLabelText()
    }

    override fun onSwitchClicked(adapterPosition: Int) {
        val item = vendorsList[adapterPosition]
        // Rows whose isTurned is null, so not switchable, are ignored without a label refresh.
        val isTurned = item.isTurned ?: return

        item.isTurned = !isTurned
        vendorsAdapter?.notifyItemChanged(adapterPosition)

        if (item.type == 2 || item.type == 3) {
            if (item.isTurned == true) {
                if (!ConsentConfig.acceptedVendorIds.contains(item.id)) {
                    ConsentConfig.acceptedVendorIds.add(item.id ?: 9999)
                    handleUIWhenVendorAccepted(item.id ?: 9999)
                }
            } else {
                if (ConsentConfig.acceptedVendorIds.contains(item.id)) {
                    ConsentConfig.acceptedVendorIds.remove(item.id)
                }
            }
        }
        setLabelText()
    }

    /**
     * Re-reads the switch from ConsentConfig rather than toggling it, so the row mirrors a change
     * made elsewhere; the publisher row reads publisherConsent instead of acceptedVendorIds.
     */
    fun onVendorAcceptedNotifyVendorListScreen(vendorId: Int?) {
        val item = vendorsList.firstOrNull {
            it.id == vendorId
        }
        if (item?.id == -5) {
            item.isTurned = ConsentConfig.publisherConsent
        } else {
            item?.isTurned = ConsentConfig.acceptedVendorIds.contains(vendorId)
        }
        val index = vendorsList.indexOf(item)
        vendorsAdapter?.notifyItemChanged(index)
        setLabelText()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyVariables()
        setAdapterData()
    }

    /**
     * Rebuilds every row on each view creation, so state comes from ConsentConfig, not from the
     * previous rows.
     */
    private fun setAdapterData() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.pmVlRecyclerView)

        // setting recycler properties
        recyclerView.setItemViewCacheSize(20)
        recyclerView.setHasFixedSize(true)

        recyclerView.adapter = vendorsAdapter

        vendorsList.clear()

        val vendorList = ConsentConfig.vendorList?.vendorsList
            ?.sortedBy { it.name }?.toList()

        vendorsList.add(VendorAdapterItem(9999, ConsentConfig.langLocalization?.vendorsTabDescription, false, 1, false, false))

        // A missing publisher configuration counts as enabled for the publisher row.
        val disclosurePublisherEnabled = ConsentConfig.publisherConfiguration?.enabled ?: true
        vendorsList.add(
            VendorAdapterItem(
                -5,
                "",
                ConsentConfig.publisherConsent,
                2,
                disclosurePublisherEnabled,
                ConsentConfig.hasPublisherLegIntPurposes()
            )
        )

        // Vendors with a null name get no row; the final order comes from VendorSorting, which
        // re-sorts the name-sorted list.
        vendorList?.let { it.sortedWith(VendorSorting).forEach { vendor -> if (vendor.name != null) vendorsList.add(VendorAdapterItem( vendor.id, vendor.name, ConsentConfig.acceptedVendorIds.contains(vendor.id), 3, vendor.isCustom, ConsentConfig.hasPurposes(vendor), ConsentConfig.isVendorLockedToPurposes(vendor.id))) } }

        vendorsList.add(VendorAdapterItem(9999, "", false, 4, false, false))
        vendorsAdapter?.setItems(vendorsList)
        vendorsAdapter?.notifyDataSetChanged()
    }

    /**
     * Chooses the revoke label when allVendorsConsented is true and the give label otherwise,
     * using an empty string when localization is missing; without a view the label is skipped, but
     * the full adapter refresh still runs.
     */
    fun setLabelText() {
        val isAllConsented: Boolean = ConsentConfig.allVendorsConsented()
        val label: String?
        val giveConsentToAllTv = view?.findViewById<TextView>(R.id.pmVlConsentAllTv)

        if (giveConsentToAllTv != null) {
            if (isAllConsented) {
                label = ConsentConfig.langLocalization?.revokeConsentToAll ?: ""
            } else {
                label = ConsentConfig.langLocalization?.giveConsentToAll ?: ""
            }
            ViewGroupUtilsApi14.setText(giveConsentToAllTv, label)
        }
        vendorsAdapter?.notifyDataSetChanged()
    }

    /**
     * Only turns the switch on and never touches ConsentConfig; callers update the consent state
     * themselves.
     */
    private fun turnOnVendorSwitch(id: Int?) {
        val item = vendorsList.firstOrNull {
            it.id == id
        }
        item?.isTurned = true
        val index = vendorsList.indexOf(item)
        vendorsAdapter?.notifyItemChanged(index)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
