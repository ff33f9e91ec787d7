/*
 * On a dialog button click, logs a completed Rate_Us View event, sets rateus_need_show to false,
 * opens MelvodexApp.rateUsUrl with an ACTION_VIEW intent, then cancels the dialog.
 */
package app.forum.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.analytics.MelvodexTracker;

public class RateUsPositiveListener implements DialogInterface.OnClickListener {
	
	public final ActivityContext host;
	
	public RateUsPositiveListener(ActivityContext host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MelvodexTracker.getInstance().logEventWithParam("Rate_Us View", "Complete", "True");
		SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(host.activity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("rateus_need_show", false);
		// The flag is committed before the launch, so it is stored even if starting the activity
		// throws.
		editor.commit();
		// Any exception from building or launching the intent, such as no app handling the URI, is
		// swallowed so the dialog is still cancelled.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(MelvodexApp.rateUsUrl);
			intent.setData(uri);
			host.activity.startActivity(intent);
		}catch (Exception e) {}
		dialog.cancel();
	}
	
}
