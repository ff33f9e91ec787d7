package app.privacy.expandable.notifier

/** Told which flat rows a group's expansion or collapse inserted or removed. */
interface ExpandableNotifier {
    /**
     * A range of flat rows: where it starts and how many rows.
     */
    fun onGroupExpanded(positionStart: Int, itemCount: Int)
    fun onGroupCollapsed(positionStart: Int, itemCount: Int)
}
