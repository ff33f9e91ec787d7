/*
 * Reports a tap on a whole category row as onItemNameClicked, using the position, type and id
 * captured at bind.
 */
package app.consent.ui.list

import android.view.View
import com.selmemex.mobilesdk.model.SwitchCategory

class CategoryRowClickListener(private val category: SwitchCategory, private val adapter: CategoryAdapter,
                               private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.listener?.onItemNameClicked(position, category.type, category.id)
    }
}
