/*
 * On click, sends the item's id and fixed position to VendorListener.onItemNameClicked.
 */
package app.consent.ui.list.items

import android.view.View
import com.selmemex.mobilesdk.model.VendorAdapterItem

class VendorNameClickListener(
        private val listener: VendorListener,
        private val item: VendorAdapterItem,
        private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A null item id becomes 9999.
        listener.onItemNameClicked(item.id ?: 9999, position)
    }
}
