/*
 * Opens a single-choice dialog of ban expiration options on click, built on the activity's
 * dialogHost. The activity's expirationIndex is the selection shared between the list and the
 * buttons: the list preselects it and updates it, and the positive button copies the matching
 * option into expirationContent.
 */
package app.account.password2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;
import com.melvodex.iap.R;

public class BanExpirationDialogListener implements View.OnClickListener {
    public final BanUserActivity activity;

    public BanExpirationDialogListener(BanUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity.dialogHost)
                .setTitle(activity.dialogHost.getResources()
                        .getString(R.string.ban_user_ban_expiration))
                .setSingleChoiceItems(activity.expirationOptions, activity.expirationIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectIndex) {
                        // The index is stored on every tap, before any button is pressed;
                        // cancelling closes the dialog without restoring it or changing the shown
                        // label.
                        activity.expirationIndex = selectIndex;
                    }
                })
                .setPositiveButton(
                        activity.dialogHost.getResources()
                                .getString(R.string.dlg_positive_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Reads the index saved by the list, so the label matches the last
                                // tapped option, or the preselected one if nothing was tapped.
                                activity.expirationContent
                                        .setText(activity.expirationOptions[activity.expirationIndex]);
                            }
                        })
                .setNegativeButton(
                        activity.dialogHost.getResources().getString(R.string.cancel),
                        null)
                .show();
    }
}
