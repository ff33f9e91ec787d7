/*
 * Builds the two email-related alert dialogs: a confirm-email prompt that is shown at once and
 * wired to the three listener classes, and an activation notice that is returned unshown.
 */
package app.forum.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import app.status.UserSession;

import com.melvodex.iap.R;

public class EmailDialogs {

    /**
     * Has no members; the dialog listeners cast it to EmailConfirmListener to deliver 0 on cancel
     * and 1 on confirm.
     */
    public interface ConfirmEmailCallback {
    }

    public static void showConfirmEmailDialog(Activity activity, ConfirmEmailCallback callback) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.melvodex_confirm_email_title));
        // The current session's email address is passed as the format argument of the string
        // resource.
        builder.setMessage(activity.getString(R.string.melvodex_confirm_email_content, UserSession.getInstance().getEmail()));
        builder.setNegativeButton(activity.getString(R.string.change_email),
                new ChangeEmailClickListener(activity, callback));
        builder.setPositiveButton(activity.getString(R.string.sso_status_action_confirm_melvodex_email),
                new ConfirmEmailClickListener(activity, callback));
        builder.setOnCancelListener(new CancelCallbackListener(callback));
        builder.create().show();
    }

    public static Dialog createActivationDialog(Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.activatedemaildialog_message));
        builder.setPositiveButton(activity.getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog is returned without being shown, so the caller must call show(). Its only
        // button has an empty handler, so clicking it just closes the dialog.
        return builder.create();
    }
}
