/*
 * Dialog button handler that only dismisses its dialog; one shared INSTANCE serves every caller.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
