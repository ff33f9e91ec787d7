/*
 * Dialog button handler that only dismisses its dialog; callers share the single INSTANCE.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class DismissOnlyClickListener implements DialogInterface.OnClickListener {

    public static final DismissOnlyClickListener INSTANCE = new DismissOnlyClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
