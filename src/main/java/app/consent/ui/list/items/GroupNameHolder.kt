/*
 * Holds only the group name text view of a row, which is found by id at construction.
 */
package app.consent.ui.list.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class GroupNameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var groupNameTv: TextView = itemView.findViewById(R.id.tvGroupName)
}
