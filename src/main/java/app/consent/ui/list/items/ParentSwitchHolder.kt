/*
 * Holds a row's group name, switch label and parent switch layout, found by id at construction. It
 * uses the same three ids as GroupSwitchHolder.
 */
package app.consent.ui.list.items

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class ParentSwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var groupNameTv: TextView = itemView.findViewById(R.id.tvGroupName)
    val groupSwitchLabelTv: TextView = itemView.findViewById(R.id.tvGroupSwitch)
    val parentSwitchLayout: LinearLayout = itemView.findViewById(R.id.parentSwitch)
}
