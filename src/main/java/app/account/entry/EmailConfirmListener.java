/*
 * Reacts to the confirm-email dialog result: 0 does nothing, 1 shows a toast naming the session's
 * email address, and any other value skips the toast; every nonzero result then rebuilds the
 * profile fragment's items.
 */
package app.account.entry;

import android.widget.Toast;

import app.forum.ui.EmailDialogs;
import app.status.UserSession;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.iap.R;

public final class EmailConfirmListener implements EmailDialogs.ConfirmEmailCallback {
    public final AccountEntryActivity activity;

    public EmailConfirmListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    public final void onConfirmResult(int result) {
        if (result == 0) {
            return;
        }
        if (result == 1) {
            Toast.makeText(activity,
                    activity.getString(R.string.send_confirmemail_message,
                            UserSession.getInstance().getEmail()),
                    Toast.LENGTH_SHORT).show();
        }
        activity.profileFragment.buildItems();
    }
}
