/*
 * On click, reports the bound item's id and its adapter position to ItemNameListener.
 */
package app.consent.ui.list.items

import android.view.View
import com.selmemex.mobilesdk.model.VendorAdapterItem

class ItemNameClickListener(private val listener: ItemNameListener,
                            private val item: VendorAdapterItem,
                            private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null item id is passed on as 9999, and the position is the one fixed when the listener
        // was built.
        listener.onItemNameClicked(item.id ?: 9999, position)
    }
}
