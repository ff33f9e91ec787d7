/*
 * Reports a tap on a category switch as onSwitchItemClicked with the bound position, type and id;
 * a null listener makes it a no-op.
 */
package app.consent.ui.list

import android.view.View
import com.selmemex.mobilesdk.model.SwitchCategory

class CategorySwitchClickListener(private val category: SwitchCategory, private val adapter: CategoryAdapter,
                                  private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.listener?.onSwitchItemClicked(position, category.type, category.id)
    }
}
