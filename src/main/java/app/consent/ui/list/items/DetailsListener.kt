/*
 * Callbacks invoked by BackClickListener, ConsentCheckedListener and LegIntCheckedListener.
 */
package app.consent.ui.list.items

interface DetailsListener {
    fun onBackClick()

    fun onConsentStateChanged(state: Boolean)

    fun onLegIntStateChanged(state: Boolean)
}
