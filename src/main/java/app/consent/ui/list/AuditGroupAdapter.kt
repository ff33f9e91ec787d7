package app.consent.ui.list

import app.privacy.expandable.ExpandableAdapter as b_2
import app.privacy.expandable.holder.ChildViewHolder as a_2
import app.privacy.expandable.holder.GroupViewHolder as b_3
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * A RecyclerView adapter for an expandable list.
 *
 * @param <GVH> A view holder for group items.
 * @param <CVH> A view holder for children items.
 */
internal abstract class AuditGroupAdapter<GVH : b_3, CVH : a_2>
/**
 * A RecyclerView adapter for an expandable list.
 *
 * @param groups The entry list items that support expansion.
 */
	(groups: List<ExpandableGroup<*>>) : b_2<GVH, CVH>(groups)
