/*
 * Callbacks invoked by ConsentAllClickListener, PublisherPositionClickListener and
 * PublisherSwitchClickListener.
 */
package app.consent.ui.list.items

interface ConsentActionListener {
    fun onConsentClick(consent: Boolean)
    fun onPublisherClick(position: Int)
    fun onPublisherSwitchClick()
}
