/*
 * Opens the private-message composer for a forum, in one of three cases. If the user is not logged
 * in, it starts a login whose callback calls openPmCompose again. If the user is logged in but has
 * no PM permission, it shows an untitled notice. Otherwise it builds the composer intent and hands
 * it to CreateMessageActivity.startIfAllowed.
 */
package app.forum.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Window;

import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.iap.R;

public class PmNavigator {
    public static void openPmCompose(Activity activity, ForumStatus status, UserBean user, Integer finishAfter, Integer trackValue) {
        if (status.isLogin()) {
            if (status.isCanSendPm()) {
                // Forums that support conversations get channel 0 in the intent and others get
                // channel 3; both intents carry the forum id and the recipient under the same
                // keys.
                if (status.isSupportConversation()) {
                    Integer id = status.getId();
                    Intent intent = new Intent(activity, CreateMessageActivity.class);
                    intent.putExtra("melvodex_forum_id", id);
                    intent.putExtra("extra_user", user);
                    intent.putExtra("extra_channel", 0);
                    // The tracking value is added only when it is positive: null or 0 leaves it
                    // out, while 7 is sent as trackevent_value.
                    if (trackValue != null && trackValue > 0) {
                        intent.putExtra("trackevent_value", trackValue);
                    }
                    CreateMessageActivity.startIfAllowed(activity, id, intent, finishAfter);
                } else {
                    Integer id = status.getId();
                    Intent intent = new Intent(activity, CreateMessageActivity.class);
                    intent.putExtra("melvodex_forum_id", id);
                    intent.putExtra("extra_channel", 3);
                    intent.putExtra("extra_user", user);
                    if (trackValue != null && trackValue > 0) {
                        intent.putExtra("trackevent_value", trackValue);
                    }
                    CreateMessageActivity.startIfAllowed(activity, id, intent, finishAfter);
                }
                // The null check is needed because comparing a null Integer with 2 would unbox it
                // and throw; a finish mode of 2 also closes the calling activity after the start
                // request.
                if (finishAfter != null && finishAfter == 2) {
                    activity.finish();
                }
                return;
            } else {
                // No notice is built or shown for an activity that is already finishing.
                if (!activity.isFinishing()) {
                    String msg;
                    msg = activity.getString(R.string.no_permission_pm);
                    if (!activity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(msg);
                        builder.setPositiveButton(activity.getString(R.string.dlg_positive_button), new DismissListener());
                        AlertDialog dialog = builder.create();
                        // requestWindowFeature has to run before the dialog is shown, so the title
                        // is removed on the created dialog before show().
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                    }
                }
            }
        } else {
            // The listener keeps the original arguments, so a successful login calls this method
            // again with the new status.
            ForumLoginManager manager = new ForumLoginManager(activity);
            manager.login(status, new PmLoginListener(activity, user, finishAfter, trackValue));
        }
    }

}
