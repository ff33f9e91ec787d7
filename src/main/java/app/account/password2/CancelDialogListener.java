/*
 * Dialog click listener whose constructor ignores the fragment passed in and whose onClick does
 * nothing.
 */
package app.account.password2;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(ForgetPasswordFragment signInFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
