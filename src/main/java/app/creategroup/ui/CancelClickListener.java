/*
 * Handles a dialog button by dismissing the color picker's stored AlertDialog, if it has been
 * created. The DialogInterface passed to onClick is ignored.
 */
package app.creategroup.ui;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final ColorPickerDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.alertDialog != null) {
            this.dialog.alertDialog.dismiss();
        }
    }

    public CancelClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }
}
