/*
 * Shared dialog button listener that dismisses the dialog whichever button is pressed; the which
 * argument is ignored.
 */
package app.settings.notify2;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
