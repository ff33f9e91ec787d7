/*
 * On click, reports the bound item's id and its fixed position to PublisherClickListener.
 */
package app.consent.ui.list.items

import android.view.View
import com.selmemex.mobilesdk.model.VendorAdapterItem

class PublisherItemClickListener(private val listener: PublisherClickListener,
                                 private val item: VendorAdapterItem,
                                 private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null item id is sent as 9999.
        listener.onPublisherClick(item.id ?: 9999, position)
    }
}
