/*
 * Dialog button listener that hides the soft keyboard for the given EditText through the thread
 * fragment's activity; it does not dismiss the dialog itself.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.widget.EditText;

import app.forum.cache.AppUtils;

public final class HideKeyboardListener implements DialogInterface.OnClickListener {
    public final ThreadFragment presenter;
    public final EditText input;

    public HideKeyboardListener(ThreadFragment presenter, EditText input) {
        this.presenter = presenter;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.hideKeyboardView(presenter.activity, input);
    }
}
