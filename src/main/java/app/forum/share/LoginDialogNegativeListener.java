/*
 * Dialog button listener whose click just dismisses its dialog and takes no further action.
 */
package app.forum.share;

import android.content.DialogInterface;

public class LoginDialogNegativeListener implements DialogInterface.OnClickListener {
    public LoginDialogNegativeListener(final FollowListFragment owner) {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
