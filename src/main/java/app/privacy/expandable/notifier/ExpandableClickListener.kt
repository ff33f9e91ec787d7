package app.privacy.expandable.notifier

/** A click on a group row at the flat position; true when the click collapsed the group. */
interface ExpandableClickListener {
    /**
     * flatPos is the row's place in the flat list, not the group's index.
     */
    fun onGroupClick(flatPos: Int): Boolean
}
