/*
 * Disables the positive button each time the dialog is shown, using the dialog given to the
 * constructor; ClipboardPasteListener re-enables it.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DisableOnShowListener implements DialogInterface.OnShowListener {
  public final AlertDialog dialog;

  public DisableOnShowListener(DialogHolder holder, AlertDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
  }

}
