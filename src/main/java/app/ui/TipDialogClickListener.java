/*
 * Handles the confirming click of a tip prompt and dismisses that prompt first. A guest or
 * logged-out user then gets a dialog saying a profile is required. A signed-in user gets a
 * KinRewardDialog built from the forum, target user, topic, post and Tip held in TipDialogState.
 * Before that dialog shows, the current time is saved under
 * "last_display_give_award_dialog_time_mills" in the app's ".preference.post" shared preferences.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import app.cache.autocomplete.PreferenceStore;

import app.conversation.dialog.KinRewardDialog;

import app.post.data.Tip;

import app.status.UserSession;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.iap.R;

import e.b.a.AlertDialog;

public final class TipDialogClickListener implements DialogInterface.OnClickListener {
	public final TipDialogState state;

	public TipDialogClickListener(TipDialogState state) {
		this.state = state;
	}

	@Override
	public final void onClick(DialogInterface dialog, int button) {
		TipDialogState tip = this.state;
		dialog.dismiss();
		// For guests or logged-out users this branch shows the profile-required prompt and stops
		// before the reward flow.
		if (UserSession.getInstance().isGuest() || !UserSession.getInstance().isLoggedIn()) {
			Context baseContext = tip.context;
			Context contextThemeWrapper = new ContextThemeWrapper(baseContext, AlertDialog.resolveDialogTheme(baseContext, AlertDialog.resolveDialogTheme(baseContext, 0)));
			LayoutInflater systemService = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contextThemeWrapper.getText(R.string.profileMissing);
			contextThemeWrapper.getText(R.string.requireProfileToGiftUser);
			contextThemeWrapper.getText(R.string.ok);
			contextThemeWrapper.getText(R.string.cancel);
			// Both buttons pass a null listener, so either one simply closes the dialog.
			new androidx.appcompat.app.AlertDialog.Builder(baseContext).setTitle(R.string.profileMissing).setMessage(R.string.requireProfileToGiftUser).setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
			return;
		}

		// Logged only on the signed-in path.
		MelvodexTracker.getInstance().logEventWithParam("Discussion_Discussion: Tip Popup", "Type", "Guide");
		Context context = tip.context;
		ForumStatus forumStatus = tip.forumStatus;
		UserBean targetUser = tip.targetUser;
		String topicId = tip.topicId;
		String topicTitle = tip.topicTitle;
		String postId = tip.postId;
		String postUrl = tip.postUrl;
		Tip tipData = tip.tip;
		KinRewardDialog rewardDialog = new KinRewardDialog(context, forumStatus, targetUser, topicId, topicTitle, postId, postUrl);
		// The tip is set after construction and before show, so the dialog has it by the time it
		// appears.
		rewardDialog.tip = tipData;
		PreferenceStore preferenceStore = PreferenceStore.INSTANCE;
		Context applicationContext = context.getApplicationContext();
		// appContext is overwritten with the application context on every click, while prefs is
		// created only once, on first use.
		preferenceStore.appContext = applicationContext;
		// The lock makes the null check and the creation one step, so concurrent callers share a
		// single SharedPreferences instance.
		synchronized (preferenceStore) {
			if (preferenceStore.prefs == null) {
				Context storeContext = preferenceStore.appContext;
				// The file name is the package name plus ".preference.post", in private mode.
				preferenceStore.prefs = storeContext.getSharedPreferences(storeContext.getPackageName() + ".preference.post", Context.MODE_PRIVATE);
			}
		}
		long currentTimeMillis = System.currentTimeMillis();
		SharedPreferences prefs = preferenceStore.prefs;
		// apply writes to disk asynchronously, but the new value is visible in memory at once,
		// before the dialog shows.
		prefs.edit().putLong("last_display_give_award_dialog_time_mills", currentTimeMillis).apply();
		rewardDialog.show();
	}

}
