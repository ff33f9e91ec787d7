/*
 * Holds a row's title and description text views, found by id once when the holder is built.
 */
package app.consent.ui.list.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleTv: TextView = itemView.findViewById(R.id.pmTitleTv)
    var descriptionTv: TextView = itemView.findViewById(R.id.pmTitleDescTv)
}
