/*
 * Dialog button handler that dismisses the dialog, then ends the fragment's contextual action mode
 * if one is running.
 */
package app.notice.award;

import android.content.DialogInterface;

import java.util.Objects;

public final class FinishActionModeListener implements DialogInterface.OnClickListener {
    public final ThreadFragment thread;

    public FinishActionModeListener(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThreadFragment threadFragment = this.thread;
        Objects.requireNonNull(threadFragment);
        dialogInterface.dismiss();
        // A null action mode means none is active, so finish runs only on a live one.
        if (threadFragment.actionMode != null) {
            threadFragment.actionMode.finish();
        }
    }
}
