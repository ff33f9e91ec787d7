/*
 * Runnable that calls b() on the grid password view it keeps; the holder argument is not kept.
 */
package app.dialog;

import com.jungly.gridpasswordview.GridPasswordView;

public class ClearPasswordTask implements Runnable {
  public final GridPasswordView passwordView;

  public ClearPasswordTask(DialogHolder holder, GridPasswordView passwordView) {
    this.passwordView = passwordView;
  }

  @Override
  public void run() {
    passwordView.b();
  }

}
