/*
 * Passes a compound button's new checked state to DetailsListener.onConsentStateChanged, whether a
 * tap or a setChecked call changed it.
 */
package app.consent.ui.list.items

import android.widget.CompoundButton

class ConsentCheckedListener(private val listener: DetailsListener) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: android.widget.CompoundButton?, isChecked: Boolean) {
        listener.onConsentStateChanged(isChecked)
    }
}
