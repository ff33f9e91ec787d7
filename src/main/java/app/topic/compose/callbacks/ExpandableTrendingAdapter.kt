/*
 * Drives a two-level list in which each group is a PagedList and that list's items are the group's
 * children. A group row renders as a loading spinner, a no-data message or a forum header. A child
 * row renders as a subforum entry or a view-all footer. Callers fill groups directly, and the
 * adapter reads that list on every call without copying it.
 */
package app.topic.compose.callbacks

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.directory.search.ui.SearchGroupViewHolder
import app.directory.search.ui.ViewAllViewHolder
import app.feed.card.FeedListAdapter
import app.feed.card2.CardActionListener
import app.feed.card2.CardEventListener
import app.forum.subforum.SubforumViewHolder
import app.model.PagedList
import app.ui.holder.MessageViewHolder

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.syledor.tapatalkpro.activity.R
import com.melvodex.base.cache.dao.entity.Subforum

class ExpandableTrendingAdapter internal constructor(
    private val activity: Activity,
    @JvmField val expandableItemManager: RecyclerViewExpandableItemManager,
    private val trendingNestedItemClickListener: CardActionListener,
    private val footMoreCardActionClickListener: CardEventListener
) : AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = activity.layoutInflater
    /**
     * Sentinel group: placing this instance in groups makes that row a loading spinner.
     */
    val loadingGroup = PagedList<Any>()
    @JvmField val groups = ArrayList<PagedList<Any>>()
    override fun getChildCount(groupPosition: Int): Int {
        return groups[groupPosition].getItems().size
    }

    /**
     * Ids are just positions, so they identify rows only within the current layout and not across
     * inserts or moves.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        // Any child that is not a Subforum is treated as the view-all footer.
        return if (groups[groupPosition].getItems()[childPosition] is Subforum) {
            SUBFORUMS
        } else VIEW_ALL
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupItemViewType(groupPosition: Int): Int {
        return when {
            // Checked first, so the loading sentinel wins even if its position field matches the
            // no-data marker.
            groups[groupPosition] == loadingGroup -> VIEW_LOADING
            VIEW_FORM_NODATA_TIP == groups[groupPosition].position -> VIEW_FORM_NODATA
            else -> ITEM_VIEW_TYPE_FORM_HEADER
        }
    }

    override fun onBindChildViewHolder(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        // Only a Subforum item in a subforum holder is bound, with its parent name shown. View-all
        // holders receive no per-row binding.
        val childItem = groups[groupPosition].getItems()[childPosition]
        if (holder is SubforumViewHolder && childItem is Subforum) {
            val viewHolder = holder
            viewHolder.showParentName = true
            viewHolder.bindForum(groups[groupPosition].forum, childItem)
        }
    }

    override fun onBindGroupViewHolder(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        viewType: Int
    ) {
        // A header is bound only when its group carries a forum. A header holder for a forum-less
        // group is left unbound.
        if (holder is SearchGroupViewHolder && groups[groupPosition].forum != null) {
            holder.bind(groups[groupPosition], true)
        } else if (holder is MessageViewHolder) {
            holder.icon.setImageResource(R.drawable.empty_group)
            holder.text.setText(com.melvodex.iap.R.string.tk_select_member_nodata_tip)
        }
    }

    override fun onCheckCanExpandOrCollapseGroup(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean
    ): Boolean {
        // Returning false means taps never expand or collapse a group.
        return false
    }

    /**
     * The view-all holder gets its listener and label when it is created, which is why
     * onBindChildViewHolder leaves it alone.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SUBFORUMS) SubforumViewHolder(
            inflater.inflate(R.layout.subforum_itemview, parent, false),
            false,
            trendingNestedItemClickListener,
            0
        ) else ViewAllViewHolder(
            inflater.inflate(R.layout.layout_view_all, parent, false),
            footMoreCardActionClickListener,
            activity.getString(com.melvodex.iap.R.string.common_search_forum_upper_case)
        )
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_LOADING -> FeedListAdapter.BigLoadingViewHolder(
                inflater.inflate(com.melvodex.iap.R.layout.big_loading, parent, false)
            )
            VIEW_FORM_NODATA -> MessageViewHolder(inflater.inflate(R.layout.no_data_view, parent, false))
            else -> SearchGroupViewHolder(
                inflater.inflate(R.layout.layout_group_title, parent, false),
                trendingNestedItemClickListener
            )
        }
    }

    companion object {
        private const val VIEW_LOADING = 4
        private const val VIEW_FORM_NODATA = 8
        private const val VIEW_FORM_NODATA_TIP = 7
        private const val ITEM_VIEW_TYPE_FORM_HEADER = 9
        private const val SUBFORUMS = 9
        private const val VIEW_ALL = 7
    }
}
