package app.consent.ui.list

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * A RecyclerView adapter for an expandable list.
 *
 * @param <GVH> A view holder for group items.
 * @param <CVH> A view holder for children items.
 */
abstract class AuditGroupAdapter<GVH : b.w.a.e.b_2, CVH : b.w.a.e.a_2>
/**
 * A RecyclerView adapter for an expandable list.
 *
 * @param groups The entry list items that support expansion.
 */
	(groups: List<ExpandableGroup<*>>) : b.w.a.b_2<GVH, CVH>(groups)
