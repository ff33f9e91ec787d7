/*
 * Turns cancelling a ConnectPrompt dialog into a false value on the Rx emitter. The prompt
 * argument is accepted but not kept.
 */
package app.login.connect;

import android.content.DialogInterface;

import rx.Emitter;

public class CancelEmitterListener implements DialogInterface.OnCancelListener {
  public final Emitter emitter;

  public CancelEmitterListener(ConnectPrompt prompt, Emitter emitter) {
    this.emitter = emitter;
  }

  @Override public void onCancel(DialogInterface dialog) {
    emitter.onNext(false);
  }
}
