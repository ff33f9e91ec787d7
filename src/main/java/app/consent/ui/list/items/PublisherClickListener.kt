/*
 * Callback that PublisherItemClickListener invokes with the item id and position.
 */
package app.consent.ui.list.items

interface PublisherClickListener {
    fun onPublisherClick(id: Int, position: Int)
}
