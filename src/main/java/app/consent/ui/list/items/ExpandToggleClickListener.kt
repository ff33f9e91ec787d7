/*
 * Shows or hides the holder's legalDescriptionTv on each click.
 */
package app.consent.ui.list.items

import android.view.View

class ExpandToggleClickListener(private val holder: PurposeDetailHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
        holder.legalDescriptionTv.visibility = if (holder.legalDescriptionTv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
