package app.home.listeners

import app.privacy.dialog.TwoButtonDialog
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

// Dialog action: marks the UI as no longer presented, then saves consent and finishes the screen
internal class ConsentFlowListener(private val screen: ParentHomeScreen) : TwoButtonDialog.ActionListener {
    override fun onAction() {
        // Cleared before saving, so the flag is already off by the time saveConsentAndFinish
        // finishes the screen.
        LRPrivacyManagerHelper.uiPresented = false
        screen.saveAndExitPressed = true
        screen.saveAndExitGetConsent()
    }
}
