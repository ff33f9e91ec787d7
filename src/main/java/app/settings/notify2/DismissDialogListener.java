/*
 * Stateless dialog button handler that dismisses the clicked dialog whatever button was pressed;
 * one shared instance serves every caller.
 */
package app.settings.notify2;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
