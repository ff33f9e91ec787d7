/*
 * Forwards any click to ConsentActionListener.onPublisherSwitchClick, passing no position or
 * state.
 */
package app.consent.ui.list.items

import android.view.View

class PublisherSwitchClickListener(private val listener: ConsentActionListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onPublisherSwitchClick()
    }
}
