/*
 * On click, calls ShowHideListener.onShowHideList with the position fixed at construction.
 */
package app.consent.ui.list.items

import android.view.View

class ShowHideClickListener(
        private val listener: ShowHideListener,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onShowHideList(position)
    }
}
