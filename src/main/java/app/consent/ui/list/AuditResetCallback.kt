/*
 * On the dialog action, generates a new audit id, then shows the stored id in the given TextView,
 * or null when there is no storage.
 */
package app.consent.ui.list

import android.widget.TextView
import app.privacy.dialog.TwoButtonDialog
import com.selmemex.mobilesdk.LRPrivacyManagerHelper

class AuditResetCallback(
	private val resetText: TextView
): TwoButtonDialog.ActionListener{
	override fun onAction() {
		LRPrivacyManagerHelper.generateAuditId()
		val storage = LRPrivacyManagerHelper.sharedPreferencesStorage
		resetText.text = storage?.getAuditId()
	}
}
