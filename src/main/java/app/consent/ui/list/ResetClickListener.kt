/*
 * On a click on the audit reset control, opens a centered TwoButtonDialog with localized texts,
 * accent and header colors from the dark or normal UI config (as ViewGroupUtilsApi14.isDarkMode
 * decides) and the regular custom font. The dialog gets an AuditResetCallback bound to the
 * holder's audit code view.
 */
package app.consent.ui.list

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import app.privacy.dialog.TwoButtonDialog

internal class ResetClickListener(private val holder: AuditAdapter.ChildViewHolder) : View.OnClickListener {

	override fun onClick(view: View) {
		val resetText = holder.auditCode
		val isDarkModeSystem = ViewGroupUtilsApi14.isDarkMode(holder.adapterContext.applicationContext)
		// When no localization is loaded, the click does nothing.
		ConsentConfig.localization?.let {
			val title = it.resetAuditIdDialogTitle
			val description = it.resetAuditIdDialogBody
			val positiveButtonText = it.reset
			val negativeButtonText = it.cancel
			val accentFontColor = if (isDarkModeSystem) ConsentConfig.configuration?.uiConfig?.darkMode?.accentFontColor else ConsentConfig.configuration?.uiConfig?.normalMode?.accentFontColor
			val headerColor = if (isDarkModeSystem) ConsentConfig.configuration?.uiConfig?.darkMode?.headerColor else ConsentConfig.configuration?.uiConfig?.normalMode?.headerColor
			val regularFontName = ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
			// A missing font name is passed as an empty string, while the colors may be null.
			val dialog = TwoButtonDialog(
				holder.adapterContext,
				title,
				description,
				positiveButtonText,
				negativeButtonText,
				accentFontColor,
				headerColor,
				regularFontName ?: "",
				AuditResetCallback(resetText)
			)
			// The window layout is set before show, at full width and height.
			dialog.window?.apply {
				setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				setGravity(Gravity.CENTER)
			}
			dialog.show()
		}
	}
}
