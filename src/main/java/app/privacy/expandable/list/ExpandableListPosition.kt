package app.privacy.expandable.list

/** A row of the expandable list: a group's own row (childPos -1) or one of its children. */
class ExpandableListPosition(val type: Int, val groupPos: Int, val childPos: Int, val flatListPos: Int) {
    /**
     * Values of type: CHILD for a child's row, GROUP for a group's own row.
     */
    companion object {
        const val CHILD = 1
        const val GROUP = 2
    }
}
