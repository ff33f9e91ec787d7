/*
 * Callback that ShowHideClickListener invokes with the row position it was built for.
 */
package app.consent.ui.list.items

interface ShowHideListener {
    fun onShowHideList(position: Int)
}
