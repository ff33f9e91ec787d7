/*
 * Completes the Rx emitter when the prompt dialog is dismissed, ending the stream that the click
 * and cancel listeners emit into. The prompt argument is not kept.
 */
package app.login.connect;

import android.content.DialogInterface;

import rx.Emitter;

public class DismissEmitterListener implements DialogInterface.OnDismissListener {
  public final Emitter emitter;

  public DismissEmitterListener(ConnectPrompt prompt, Emitter emitter) {
    this.emitter = emitter;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    emitter.onCompleted();
  }
}
