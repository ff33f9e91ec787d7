/*
 * Holds a row's title text and its expandable container, both found by id when the holder is
 * built, so the row layout must contain both ids.
 */
package app.consent.ui.list.items

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class ExpandableTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleTv: TextView = itemView.findViewById(R.id.tvExpandTitle)
    var expandableLayout: ConstraintLayout = itemView.findViewById(R.id.pmPdFirstExpandableTitle)
}
