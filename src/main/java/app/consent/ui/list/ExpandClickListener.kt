/*
 * On each click, toggles the holder's purposes list; any state other than visible counts as
 * hidden.
 */
package app.consent.ui.list

import android.view.View

class ExpandClickListener(
	private val holder: DisclosureAdapter.DisclosureViewHolder
) : View.OnClickListener {
	override fun onClick(view: View) {
		holder.purposesRecycler.apply {
			visibility = if (visibility == View.VISIBLE) {
				View.GONE
			} else {
				View.VISIBLE
			}
		}
	}
}
