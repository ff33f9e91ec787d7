/*
 * Stateless button handler that only dismisses its dialog; the single shared INSTANCE serves every
 * caller.
 */
package app.notice.award;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int position = ThreadFragment.NO_POSITION;
        dialogInterface.dismiss();
    }
}
