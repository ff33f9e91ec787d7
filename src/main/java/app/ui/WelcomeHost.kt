package app.ui

import android.app.Activity
import android.app.AlertDialog

class WelcomeHost(/** * The current activity. */
		val context: Activity) {

	/** * The current dialog.  */
	var dialog: AlertDialog? = null

	/**
	 * Companion has no members; dialog stays null until assigned.
	 */
	companion object

}
