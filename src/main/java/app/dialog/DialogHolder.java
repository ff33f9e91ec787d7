/*
 * Shared state for the dialog listeners: the hosting activity and the callback they cast.
 */
package app.dialog;

import android.app.Activity;

public class DialogHolder {
  public Activity activity;
  public DialogCallback listener;

  public DialogHolder(Activity activity) {
    this.activity = activity;
  }

  public interface DialogCallback {
  }
}
