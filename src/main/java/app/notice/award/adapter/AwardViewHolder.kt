/*
 * Caches the icon, description and time views of an award history row, looked up once at
 * construction.
 */
package app.notice.award.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.R

class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconView: ImageView = itemView.findViewById(R.id.icon)
    val descriptionView: TextView = itemView.findViewById(com.melvodex.iap.R.id.description)
    val timeView: TextView = itemView.findViewById(R.id.time)
}
