/*
 * Reports a cancelled confirm-email dialog, from a back press or an outside tap, to the callback
 * as result 0; a confirm reports 1.
 */
package app.forum.ui;

import android.content.DialogInterface;

import app.account.entry.EmailConfirmListener;

public final class CancelCallbackListener implements DialogInterface.OnCancelListener {
    public final EmailDialogs.ConfirmEmailCallback callback;

    @Override
    public void onCancel(DialogInterface dialog) {
        EmailDialogs.ConfirmEmailCallback cb = this.callback;
        // A null callback is allowed; otherwise it must be an EmailConfirmListener or the cast
        // throws.
        if (cb != null) {
            ((EmailConfirmListener) cb).onConfirmResult(0);
        }
    }

    public CancelCallbackListener(EmailDialogs.ConfirmEmailCallback callback) {
        this.callback = callback;
    }
}
