package app.dialog;

import android.content.DialogInterface;

import e.b.a.i_2;

/**
 * Starts the dialog with its positive button disabled until a code is entered or pasted.
 */
public class DisableOnShowListener implements DialogInterface.OnShowListener {
  public final i_2 dialog;

  /**
   * The holder argument is accepted but not kept.
   */
  public DisableOnShowListener(DialogHolder holder, i_2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    this.dialog.c(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
  }

}
