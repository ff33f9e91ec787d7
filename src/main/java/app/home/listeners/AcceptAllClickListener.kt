/*
 * Handles a tap on the accept-all control. When the global UI config enables the accept-all
 * dialog, it shows a TwoButtonDialog whose action listener, SettingsCancelCallback, calls
 * saveAndFinish; otherwise it calls saveAndFinish at once. Every dialog text, color and font is
 * read from the shared ConsentConfig state, so that state must already be filled by a
 * configuration load.
 */
package app.home.listeners

import android.view.View
import app.consent.ConsentConfig
import app.privacy.dialog.TwoButtonDialog
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

internal class AcceptAllClickListener(private val activity: ParentHomeScreen) : View.OnClickListener {
    override fun onClick(view: View) {
        // If the configuration, UI config or global config is missing, the dialog counts as
        // disabled.
        val dialogEnabled = ConsentConfig.configuration?.uiConfig?.globalUiConfig?.acceptAllDialogEnabled ?: false
        if (!dialogEnabled) {
            activity.saveAndFinish()
        } else {
            val loc = ConsentConfig.localization
            // With no localization loaded, no dialog is built and the tap has no effect.
            if (loc != null) {
                TwoButtonDialog(
                    context = activity,
                    title = loc.acceptAll ?: "",
                    description = loc.acceptAllDescription ?: "",
                    okText = loc.accept ?: "",
                    cancelText = loc.cancel ?: "",
                    buttonColor = if (activity.isDarkMode) {
                        // Both colors follow the activity's dark-mode flag and may be null when
                        // the mode block is absent.
                        ConsentConfig.configuration?.uiConfig?.darkMode?.accentFontColor
                    } else {
                        ConsentConfig.configuration?.uiConfig?.normalMode?.accentFontColor
                    },
                    statusBarColor = if (activity.isDarkMode) {
                        ConsentConfig.configuration?.uiConfig?.darkMode?.headerColor
                    } else {
                        ConsentConfig.configuration?.uiConfig?.normalMode?.headerColor
                    },
                    regularFont = ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                        ?: "",
                    actionListener = SettingsCancelCallback(activity)
                ).show()
            }
        }
    }
}
