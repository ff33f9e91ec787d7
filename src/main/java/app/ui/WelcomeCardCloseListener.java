/*
 * Close-button handler for the welcome card. It dismisses the dialog and, through StringHelper,
 * stores the current time under "feed_welcomecard_close_time" in the "per_prefs" preferences.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.text.StringHelper;

public final class WelcomeCardCloseListener implements View.OnClickListener {
	public final AlertDialog dialog;
	public final Activity activity;

	public WelcomeCardCloseListener(AlertDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog dialog = this.dialog;
		Context context = this.activity;
		dialog.dismiss();
		// Uses the same file and key as WelcomeCardDismissListener, so both paths record one
		// shared close time.
		StringHelper.putCurrentTime(context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit(), "feed_welcomecard_close_time");
	}

}
