/*
 * Click handler for a dialog button. It dismisses the dialog and saves, through PrefsUtil, the
 * getPpVersion value from the activity's FunctionConfig as the accepted version.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import app.cache2.PrefsUtil;

import com.melvodex.base.config.FunctionConfig;

public final class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
	public final ForumClickCallback callback;

	public UpgradeDialogClickListener(ForumClickCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		ForumClickCallback forumClickCallback = this.callback;
		dialog.dismiss();
		Activity activity = forumClickCallback.activity;
		// The activity is read from the callback at click time and serves both for the config
		// lookup and for the save.
		PrefsUtil.saveAcceptVersion(activity, FunctionConfig.getFunctionConfig(activity).getPpVersion());
	}
}
