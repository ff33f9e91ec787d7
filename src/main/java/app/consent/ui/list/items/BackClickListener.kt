/*
 * Forwards any click on its view to DetailsListener.onBackClick; the clicked view is ignored.
 */
package app.consent.ui.list.items

import android.view.View

class BackClickListener(private val listener: DetailsListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onBackClick()
    }
}
