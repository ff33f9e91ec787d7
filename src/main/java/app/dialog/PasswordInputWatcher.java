/*
 * Keeps the dialog for a GridPasswordView.d_2 implementation and declares no methods of its own.
 */
package app.dialog;

import com.jungly.gridpasswordview.GridPasswordView;

import androidx.appcompat.app.AlertDialog;

public class PasswordInputWatcher implements GridPasswordView.d_2 {
  public final AlertDialog dialog;

  public PasswordInputWatcher(DialogHolder holder, AlertDialog dialog) {
    this.dialog = dialog;
  }
}
