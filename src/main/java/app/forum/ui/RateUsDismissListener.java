/*
 * On a dialog button click, sets the default preference rateus_need_show to false, opening the
 * preferences through the host's Activity.
 */
package app.forum.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RateUsDismissListener implements DialogInterface.OnClickListener {
	
	public final ActivityContext host;
	public RateUsDismissListener(ActivityContext host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host.activity);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("rateus_need_show", false);
		// commit() writes synchronously and returns a success flag, which is not checked here.
		editor.commit();
	}
	
}
