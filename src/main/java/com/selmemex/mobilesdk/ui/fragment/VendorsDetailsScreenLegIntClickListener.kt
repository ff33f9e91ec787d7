/*
 * Handles the legitimate-interest switch on the same screen in the same way, storing the choice in
 * ConsentConfig and then updating the vendor details screen.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.content.Context
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener

import app.consent.ConsentConfig

internal class VendorsDetailsScreenLegIntClickListener(context: Context?, vendorsScreen: VendorsDetailsScreen) : OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // -5 marks the publisher entry
        if (vendorsScreen.itemId == -5) {
            ConsentConfig.publisherLegIntAccepted = isChecked
            // The publisher's UI hook runs only when accepting, while the lists are rebuilt either
            // way.
            if (isChecked) vendorsScreen.handleUIWhenVendorLegIntAccepted(-5)
            vendorsScreen.prepareListsForPublisher()
        } else {
            if (isChecked) {
                // The add, the UI hook and the second-list refresh run only when the id was
                // absent, so rechecking an accepted vendor does nothing. Unchecking only removes
                // the id and refreshes nothing.
                if (!ConsentConfig.vendorLegIntIds.contains(vendorsScreen.itemId)) {
                    ConsentConfig.vendorLegIntIds.add(vendorsScreen.itemId)
                    vendorsScreen.handleUIWhenVendorLegIntAccepted(vendorsScreen.itemId)
                    vendorsScreen.prepareSecondList(vendorsScreen.itemId)
                }
            } else {
                if (ConsentConfig.vendorLegIntIds.contains(vendorsScreen.itemId)) ConsentConfig.vendorLegIntIds.remove(vendorsScreen.itemId)
            }
        }
    }

    private val vendorsScreen: VendorsDetailsScreen

    init {
        this.vendorsScreen = vendorsScreen
    }
}
