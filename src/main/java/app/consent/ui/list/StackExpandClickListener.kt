/*
 * Toggles one stack row's description between VISIBLE and GONE on every tap, so a collapsed
 * description takes no space in the row.
 */
package app.consent.ui.list

import android.view.View

internal class StackExpandClickListener(
    private val holder: StackDetailsAdapter.StackViewHolder
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Any state other than VISIBLE, including INVISIBLE, counts as collapsed and expands the
        // description.
        holder.descriptionView.visibility = when (holder.descriptionView.visibility) {
            View.VISIBLE -> View.GONE
            else -> View.VISIBLE
        }
    }
}
