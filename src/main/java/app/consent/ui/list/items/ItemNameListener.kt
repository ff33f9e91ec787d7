/*
 * Callback that ItemNameClickListener invokes with the item id and position.
 */
package app.consent.ui.list.items

interface ItemNameListener {
    fun onItemNameClicked(id: Int, position: Int)
}
