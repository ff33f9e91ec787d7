/*
 * Dismiss handler for the welcome card dialog. It stores the current time under
 * "feed_welcomecard_close_time" in the "per_prefs" preferences, the same entry the close button
 * writes, so every dismissal of the dialog it is attached to records the close time.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.text.StringHelper;

public final class WelcomeCardDismissListener implements DialogInterface.OnDismissListener {
	public final Activity activity;

	public WelcomeCardDismissListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		Activity activity = this.activity;
		StringHelper.putCurrentTime(activity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit(), "feed_welcomecard_close_time");
	}

}
