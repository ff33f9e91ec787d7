package app.consent.ui.list

import app.privacy.expandable.ExpandableAdapter
import app.privacy.expandable.holder.ChildViewHolder
import app.privacy.expandable.holder.GroupViewHolder
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * A RecyclerView adapter for an expandable list.
 *
 * @param <GVH> A view holder for group items.
 * @param <CVH> A view holder for children items.
 */
internal abstract class AuditGroupAdapter<GVH : GroupViewHolder, CVH : ChildViewHolder>
/**
 * A RecyclerView adapter for an expandable list.
 *
 * @param groups The entry list items that support expansion.
 */
	(groups: List<ExpandableGroup<*>>) : ExpandableAdapter<GVH, CVH>(groups)
