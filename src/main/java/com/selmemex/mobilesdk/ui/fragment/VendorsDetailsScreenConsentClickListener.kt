/*
 * Reacts to a consent switch on the vendor details screen by writing the choice into the shared
 * ConsentConfig state and then asking the screen to refresh. The screen's current itemPosition,
 * itemId and itemType decide the target. The publisher entry sets a single boolean, while other
 * entries add or remove their id in one of the id sets, picked by item type. The screen is told of
 * the change and rebuilds its lists only after the state is written, so ConsentConfig already
 * holds the new choice when those calls run.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.content.Context
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener

import app.consent.ConsentConfig

internal class VendorsDetailsScreenConsentClickListener(context: Context?, vendorsScreen: VendorsDetailsScreen) : OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Nothing happens while either itemPosition or itemId is -1, so a toggle that fires before
        // the screen has an item selected leaves all state untouched.
        if (vendorsScreen.itemPosition != -1 && vendorsScreen.itemId != -1) {
            // -5 marks the publisher entry
            if (vendorsScreen.itemId == -5) {
                ConsentConfig.publisherConsent = isChecked
                vendorsScreen.handleUIWhenVendorConsentClicked(vendorsScreen.itemId, isChecked)
                vendorsScreen.prepareListsForPublisher()
            } else {
                // The id set is chosen by the item type; unknown types get a throwaway set
                if (isChecked) {
                    // Example: itemType 100 with itemId 7 and isChecked true looks up
                    // purposeConsentIds and adds 7 only if it is absent; types 101 and 102 share
                    // stackConsentIds.
                    val ids = when (vendorsScreen.itemType) {
                        96 -> ConsentConfig.featureConsentIds
                        100 -> ConsentConfig.purposeConsentIds
                        101 -> ConsentConfig.stackConsentIds
                        102 -> ConsentConfig.stackConsentIds
                        103 -> ConsentConfig.specialPurposeConsentIds
                        else -> mutableSetOf()
                    }

                    if (!ids.contains(vendorsScreen.itemId)) {
                        when (vendorsScreen.itemType) {
                            96 -> ConsentConfig.featureConsentIds
                            100 -> ConsentConfig.purposeConsentIds
                            101 -> ConsentConfig.stackConsentIds
                            102 -> ConsentConfig.stackConsentIds
                            103 -> ConsentConfig.specialPurposeConsentIds
                            else -> mutableSetOf()
                        }.add(vendorsScreen.itemId)
                    }
                } else {
                    val ids = when (vendorsScreen.itemType) {
                        96 -> ConsentConfig.featureConsentIds
                        100 -> ConsentConfig.purposeConsentIds
                        101 -> ConsentConfig.stackConsentIds
                        102 -> ConsentConfig.stackConsentIds
                        103 -> ConsentConfig.specialPurposeConsentIds
                        else -> mutableSetOf()
                    }

                    if (ids.contains(vendorsScreen.itemId)) {
                        when (vendorsScreen.itemType) {
                            96 -> ConsentConfig.featureConsentIds
                            100 -> ConsentConfig.purposeConsentIds
                            101 -> ConsentConfig.stackConsentIds
                            102 -> ConsentConfig.stackConsentIds
                            103 -> ConsentConfig.specialPurposeConsentIds
                            else -> mutableSetOf()
                        }.remove(vendorsScreen.itemId)
                    }
                }
                // These calls run after both the checking and the unchecking path, so the UI and
                // the first and third lists are refreshed either way.
                vendorsScreen.handleUIWhenVendorConsentClicked(vendorsScreen.itemId, isChecked)
                vendorsScreen.prepareFirstList(vendorsScreen.itemId)
                vendorsScreen.prepareThirdList(vendorsScreen.itemId)
            }
        }
    }

    private val vendorsScreen: VendorsDetailsScreen

    init {
        this.vendorsScreen = vendorsScreen
    }
}
