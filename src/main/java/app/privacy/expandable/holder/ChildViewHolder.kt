package app.privacy.expandable.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A child row of an expanded group. */
abstract class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
