package app.dialog;

import com.jungly.gridpasswordview.GridPasswordView;

import e.b.a.i_2;

/**
 * Keeps only the dialog; the holder argument is not stored.
 */
public class PasswordInputWatcher implements GridPasswordView.d_2 {
  public final i_2 dialog;

  public PasswordInputWatcher(DialogHolder holder, i_2 dialog) {
    this.dialog = dialog;
  }
}
