/*
 * Dialog action listener that calls saveAndFinish; AcceptAllClickListener uses it for the
 * accept-all dialog.
 */
package app.home.listeners

import app.privacy.dialog.TwoButtonDialog
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

internal class SettingsCancelCallback(private val activity: ParentHomeScreen) : TwoButtonDialog.ActionListener {
    override fun onAction() {
        activity.saveAndFinish()
    }
}
