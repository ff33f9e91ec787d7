/*
 * Forwards a tap to the adapter's listener as onItemNameClicked with the position, type and id
 * fixed at bind time.
 */
package app.consent.ui.list

import android.view.View
import com.selmemex.mobilesdk.model.SwitchCategory

class CategoryNameClickListener(private val category: SwitchCategory, private val adapter: CategoryAdapter,
                                private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.listener?.onItemNameClicked(position, category.type, category.id)
    }
}
