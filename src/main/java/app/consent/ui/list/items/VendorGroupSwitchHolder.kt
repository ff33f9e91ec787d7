/*
 * Holds a vendor group row's views, found by id at construction. It reuses the group ids that
 * ConsentAllHolder also looks up.
 */
package app.consent.ui.list.items

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class VendorGroupSwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Bound to tvGroupName, whereas groupNameTv below is bound to tvGroupSwitch.
     */
    var titleTv: TextView = itemView.findViewById(R.id.tvGroupName)
    val groupNameTv: TextView = itemView.findViewById(R.id.tvGroupSwitch)
    val groupSwitch: SwitchCompat = itemView.findViewById(R.id.swGroup)
    val parentLayout: LinearLayout = itemView.findViewById(R.id.parentSwitch)
}
