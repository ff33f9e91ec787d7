/*
 * Holds the single explanation text view of a row, looked up by id once at construction.
 */
package app.consent.ui.list.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class ExplanationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var explanationTv: TextView = itemView.findViewById(R.id.pmPurposeExplanationText)
}
