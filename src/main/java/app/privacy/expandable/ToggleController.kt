/*
 * Records a group's expanded flag and then reports the rows directly below the group's own row.
 * Those rows start at the group's flat position plus one and number the group's child count.
 */
package app.privacy.expandable

import app.privacy.expandable.list.ExpandableList
import app.privacy.expandable.list.ExpandableListPosition
import app.privacy.expandable.notifier.ExpandableNotifier

/** Opens and closes groups of the list and tells the notifier which rows came or went. */
class ToggleController(val expandableList: ExpandableList, private val notifier: ExpandableNotifier) {

    fun expandGroup(listPos: ExpandableListPosition) {
        expandableList.expandedGroupIndexes[listPos.groupPos] = true
        // Only earlier groups count toward the flat index, so setting the flag first doesn't shift
        // it; for example, if group 0 is expanded with 3 children it spans 4 rows, group 1 sits at
        // 4, and its children start at 5.
        notifier.onGroupExpanded(
            expandableList.getFlattenedGroupIndex(listPos.groupPos) + 1,
            expandableList.groups[listPos.groupPos].itemCount
        )
    }

    fun collapseGroup(listPos: ExpandableListPosition) {
        expandableList.expandedGroupIndexes[listPos.groupPos] = false
        notifier.onGroupCollapsed(
            expandableList.getFlattenedGroupIndex(listPos.groupPos) + 1,
            expandableList.groups[listPos.groupPos].itemCount
        )
    }
}
