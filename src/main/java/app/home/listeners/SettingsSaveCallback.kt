/*
 * Dialog action listener that calls denyAllAndFinish on the activity when TwoButtonDialog reports
 * its action.
 */
package app.home.listeners

import app.privacy.dialog.TwoButtonDialog
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

internal class SettingsSaveCallback(private val activity: ParentHomeScreen) : TwoButtonDialog.ActionListener {
    override fun onAction() {
        activity.denyAllAndFinish()
    }
}
