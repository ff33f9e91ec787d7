/*
 * Emits false on the Rx emitter when the dialog's negative button is clicked, the same value a
 * cancel emits. The prompt argument is not kept.
 */
package app.login.connect;

import android.content.DialogInterface;

import rx.Emitter;

public class NegativeClickListener implements DialogInterface.OnClickListener {
  public final Emitter emitter;

  public NegativeClickListener(ConnectPrompt prompt, Emitter emitter) {
    this.emitter = emitter;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    emitter.onNext(false);
  }
}
