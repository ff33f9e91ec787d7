/*
 * Shows Category groups in an expandable RecyclerView: group rows hold a name, and child rows hold
 * a description, a nested list, a tip and an audit code with reset and copy controls. Each holder
 * looks up its views once by id and exposes the outer adapter. CopyClickListener and
 * ResetClickListener read that adapter's context through adapterContext. refreshExpandedState
 * copies the expanded flags from the categories into the expandable list.
 */
package app.consent.ui.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Category

/**
 * categories is passed to AuditGroupAdapter as the group list, and refreshExpandedState casts
 * every group back to Category, so only Category items belong in it.
 */
internal class AuditAdapter(
    val context: Context,
    categories: MutableList<Category>,
    val title: String?,
    val description: String?,
    val listener: ItemClickListener,
    val regularFontName: String,
    val boldFontName: String
) : AuditGroupAdapter<AuditAdapter.GroupViewHolder, AuditAdapter.ChildViewHolder>(
        categories
    ) {

    var groupAdapter: NoticeAdapter? = null
    var childAdapter: StackDetailsAdapter? = null

    inner class GroupViewHolder(itemView: View) :
        app.privacy.expandable.holder.GroupViewHolder(itemView) {
        val groupName: TextView = itemView.findViewById(R.id.tvGroupName)
        val nameView: TextView get() = groupName
        val auditAdapter: AuditAdapter get() = this@AuditAdapter
    }

    inner class ChildViewHolder(itemView: View) :
        app.privacy.expandable.holder.ChildViewHolder(itemView), NoticeAdapter.OnNoticeClickListener {
        val auditAdapter: AuditAdapter get() = this@AuditAdapter
        val groupDescription: TextView = itemView.findViewById(R.id.pmGroupDescTv)
        val groupRecycler: RecyclerView = itemView.findViewById(R.id.pmGroupRv)
        val auditLayout: ConstraintLayout = itemView.findViewById(R.id.pmGroupAuditLayout)
        val auditTitle: TextView = itemView.findViewById(R.id.pmAuditTitleTv)
        val auditReset: TextView = itemView.findViewById(R.id.pmAuditResetTv)
        val auditCopy: TextView = itemView.findViewById(R.id.pmAuditCopyTv)
        val auditCode: TextView = itemView.findViewById(R.id.pmAuditCodeTv)
        val tipText : TextView = itemView.findViewById(R.id.pmTipTv)

        // Context of the owning adapter, used by the audit click listeners
        val adapterContext: Context
            get() = this@AuditAdapter.context
    }

    interface ItemClickListener {
        fun onItemClicked(groupPosition: Int, childPosition: Int, position: Int)
    }

    /**
     * Replaces the expanded flags with a new array sized to the current groups and copies each
     * Category's isExpanded into it, e.g. three categories with only the second expanded give
     * [false, true, false]; it does not notify the RecyclerView itself.
     */
    fun refreshExpandedState() {
        // Rebuild the expanded flags from each category's own state
        expandableList.expandedGroupIndexes = BooleanArray(expandableList.groups.size)

        for (i in expandableList.groups.indices) {
            expandableList.expandedGroupIndexes[i] = (expandableList.groups[i] as Category).isExpanded
        }
    }
}
