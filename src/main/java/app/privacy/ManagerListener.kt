/*
 * Callback contract for dismissal, enabled changes, refresh, and item range removal, change and
 * selection events.
 */
package app.privacy

interface ManagerListener {
	fun onDismiss()
	fun onEnabledChanged(enabled: Boolean)
	fun onRefresh()
	fun onItemRangeRemoved(positionStart: Int, itemCount: Int, payload: Int)
	fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Int)
	fun onRangeSelected(start: Int, end: Int)
}
