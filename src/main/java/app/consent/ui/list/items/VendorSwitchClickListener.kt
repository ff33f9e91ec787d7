/*
 * On click, calls VendorListener.onSwitchClicked with the position fixed at construction; no
 * switch state is passed.
 */
package app.consent.ui.list.items

import android.view.View

class VendorSwitchClickListener(
        private val listener: VendorListener,
        private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener.onSwitchClicked(position)
    }
}
