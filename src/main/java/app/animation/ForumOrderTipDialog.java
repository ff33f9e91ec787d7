/*
 * Shows a one-time tip dialog with an icon and message, keyed by a persistent preference. prefKey,
 * iconRes and messageRes must be set before showOnce is called. The static shown flag stops any
 * second tip from opening while one is on screen, and dismissal clears it.
 */
package app.animation;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache2.PrefsUtil;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;

public class ForumOrderTipDialog {
	public static boolean shown = false;
	public Context context;
	public String prefKey;
	public int iconRes;
	public int messageRes;

	public ForumOrderTipDialog(Context context) {
		this.context = context;
	}

	public synchronized androidx.appcompat.app.AlertDialog showOnce() {
		// Returns null when a tip is already showing or this key was shown before.
		if (shown || PrefsUtil.getPerPrefs(context).getBoolean(prefKey, false)) return null;

		// The key is saved before the dialog is built, so the tip counts as seen even if showing
		// it then fails.
		PrefsUtil.getPerPrefs(context).edit().putBoolean(prefKey, true).apply();

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.forum_order_tip, null);
		TextView dialogMsg = (TextView) dialogView.findViewById(R.id.tip_dialog_msg_tv);
		ImageView dialogImage = (ImageView) dialogView.findViewById(R.id.tip_dialog_icon);

		if (!StringUtils.isEmptyString(null)) {
			dialogMsg.setText(null);
		} else {
			dialogMsg.setText(messageRes);
		}
		dialogImage.setImageResource(iconRes);

		shown = true;
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
		builder.setView(dialogView);
		builder.setPositiveButton(com.melvodex.iap.R.string.profiles_follow_dialog_got_it, null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Clearing the static flag lets another instance show its own tip later.
				ForumOrderTipDialog.shown = false;
			}
		});
		return builder.show();
	}
}
