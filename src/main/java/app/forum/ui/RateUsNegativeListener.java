/*
 * On a dialog button click, logs a Rate_Us View event with Complete set to False, then resets the
 * rateus_usetapatalkcount preference to 0.
 */
package app.forum.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.analytics.MelvodexTracker;

public class RateUsNegativeListener implements DialogInterface.OnClickListener {
	
	public final ActivityContext host;
	
	public RateUsNegativeListener(ActivityContext host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MelvodexTracker.getInstance().logEventWithParam("Rate_Us View", "Complete", "False");
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(host.activity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only the counter is reset; rateus_need_show is left as it is, unlike in the positive and
		// dismiss listeners.
		editor.putInt("rateus_usetapatalkcount", 0);
		editor.commit();
	}
	
}
