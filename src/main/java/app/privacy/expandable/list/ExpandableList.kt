package app.privacy.expandable.list

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * The groups of an expandable list with the expanded flag of each; maps flat adapter positions to a
 * group and a child index.
 */
class ExpandableList(val groups: List<ExpandableGroup<*>>) {
    /**
     * One flag for each group, all false, so every group starts collapsed.
     */
    var expandedGroupIndexes = BooleanArray(groups.size)

    /** A collapsed group shows one row, an expanded one also its children. */
    fun getVisibleItemCount(group: Int): Int =
        if (expandedGroupIndexes[group]) groups[group].itemCount + 1 else 1

    fun isGroupExpanded(group: Int): Boolean = expandedGroupIndexes[group]

    fun getUnflattenedPosition(flatPos: Int): ExpandableListPosition {
        var groupItemCount: Int
        var adapted = flatPos
        // Example: groups with 2 and 3 children, the first expanded. Flat 0 is group 0, 1 and 2
        // are its children 0 and 1, and 3 is group 1. getFlattenedGroupIndex(1) is 3.
        for (i in groups.indices) {
            groupItemCount = getVisibleItemCount(i)
            if (adapted == 0) {
                return ExpandableListPosition(ExpandableListPosition.GROUP, i, -1, flatPos)
            } else if (adapted < groupItemCount) {
                return ExpandableListPosition(ExpandableListPosition.CHILD, i, adapted - 1, flatPos)
            }
            adapted -= groupItemCount
        }
        // A flat position past the last visible row throws.
        throw RuntimeException("Unknown state")
    }

    /** The flat position of the group's own row. */
    fun getFlattenedGroupIndex(groupIndex: Int): Int =
        (0 until groupIndex).sumOf { getVisibleItemCount(it) }

    fun getExpandableGroup(position: ExpandableListPosition): ExpandableGroup<*> = groups[position.groupPos]
}
