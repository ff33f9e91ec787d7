package app.consent.ui.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Category

/**
 * Expandable list of categories; each child row can hold the audit ID section with copy and reset
 * actions.
 */
class AuditAdapter(
    private val context: Context,
    categories: MutableList<Category>,
    private val title: String?,
    private val description: String?,
    private val listener: ItemClickListener,
    private val regularFontName: String,
    private val boldFontName: String
) : AuditGroupAdapter<AuditAdapter.GroupViewHolder, AuditAdapter.ChildViewHolder>(
        categories
    ) {

    var groupAdapter: NoticeAdapter? = null
    var childAdapter: StackDetailsAdapter? = null

    inner class GroupViewHolder(itemView: View) :
        b.w.a.e.b_2(itemView) {
        val groupName: TextView = itemView.findViewById(R.id.tvGroupName)
    }

    /**
     * Also receives notice clicks, so the same holder serves as the listener for its nested list.
     */
    inner class ChildViewHolder(itemView: View) :
        b.w.a.e.a_2(itemView), NoticeAdapter.OnNoticeClickListener {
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
     * Call this after categories change so the adapter's expanded flags match each Category's
     * isExpanded.
     */
    fun refreshExpandedState() {
        // Rebuild the expanded flags from each category's own state
        a_5.b_4 = BooleanArray(a_5.a.size)

        for (i in a_5.a.indices) {
            // Every group must be a Category, or this cast throws.
            a_5.b_4[i] = (a_5.a[i] as Category).isExpanded
        }
    }
}
