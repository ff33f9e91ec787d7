/*
 * Callbacks for VendorNameClickListener, which passes id and position, and
 * VendorSwitchClickListener, which passes position only.
 */
package app.consent.ui.list.items

interface VendorListener {
    fun onItemNameClicked(id: Int, position: Int)

    fun onSwitchClicked(position: Int)
}
