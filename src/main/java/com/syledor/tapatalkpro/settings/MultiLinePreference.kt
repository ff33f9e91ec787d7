/*
 * A Preference whose title may wrap over several lines: each time its row view is built, the
 * standard title TextView has single-line mode turned off.
 */
package com.syledor.tapatalkpro.settings

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class MultiLinePreference(context: Context?, attrs: AttributeSet?, defStyle: Int) :
    Preference(context, attrs, defStyle) {
    var titleView: TextView? = null
    override fun getView(convertView: View?, parent: ViewGroup?): View {
        val view = super.getView(convertView, parent)
        // If the lookup or the cast throws, the cached titleView is cleared and the row is
        // returned with its default title behaviour.
        try {
            titleView = view.findViewById(android.R.id.title) as TextView?
            titleView?.setSingleLine(false)
        } catch (exception: Exception) {
            titleView = null
        }
        return view
    }
}
