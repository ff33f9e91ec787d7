package app.privacy.expandable.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.privacy.expandable.notifier.ExpandableClickListener

/** A group row: a click on it toggles the group through the adapter that bound it. */
abstract class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    var adapter: ExpandableClickListener? = null

    init {
        // Set here, so every group row toggles on click without the adapter wiring it.
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // With no adapter bound, the click does nothing. adapterPosition is NO_POSITION (-1) while
        // the row is being relaid out.
        adapter?.onGroupClick(adapterPosition)
    }

    /** Marks the row as open (its arrow's activated state) or closed. */
    open fun expandView() {
        itemView.isActivated = true
    }

    open fun collapseView() {
        itemView.isActivated = false
    }
}
