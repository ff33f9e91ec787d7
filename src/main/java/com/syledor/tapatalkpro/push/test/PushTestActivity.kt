/*
 * Builds a bare test screen entirely in code: a vertical LinearLayout holding a full-width text
 * field above a "test" button. The click handling is left to PushTestClickListener, which receives
 * both the text field and this activity.
 */
package com.syledor.tapatalkpro.push.test

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.toolbar.BaseToolbarActivity
import app.push.test.PushTestClickListener

class PushTestActivity : BaseToolbarActivity() {

    companion object {
        const val ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentLayout = LinearLayout(this)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val edittext = EditText(this)
        edittext.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayout.addView(edittext)
        val button = Button(this)
        button.text = "test"
        // The listener is handed the EditText itself rather than its current text, so it can read
        // whatever has been typed at the moment of the click.
        button.setOnClickListener(PushTestClickListener(edittext, this))
        contentLayout.addView(button)

        // Both children are added before the layout becomes the content view, so the screen shows
        // them from its first frame.
        setContentView(contentLayout)
    }
}
