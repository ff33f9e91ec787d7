/*
 * Handles a tap by setting exitPressed on the activity, so the flag is already set when the
 * save-and-exit dialog is shown.
 */
package app.home.listeners

import android.view.View
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

internal class SettingsClickListener(private val activity: ParentHomeScreen) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.exitPressed = true
        activity.showSaveAndExitDialog()
    }
}
