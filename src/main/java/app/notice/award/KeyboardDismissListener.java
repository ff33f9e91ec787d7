/*
 * Dialog button handler that hides the soft keyboard for the dialog's text field, then dismisses
 * the dialog.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.widget.EditText;

import app.forum.cache.AppUtils;

public final class KeyboardDismissListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final ThreadFragment thread;

    public KeyboardDismissListener(ThreadFragment threadFragment, EditText editText) {
        this.thread = threadFragment;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The keyboard is hidden first, while the field still belongs to the showing dialog.
        AppUtils.hideKeyboardView(this.thread.activity, this.input);
        dialogInterface.dismiss();
    }
}
