/*
 * Handles a cancel of the connect prompt (back press or outside touch) by emitting false. Because
 * cancel also dismisses the dialog, the dismiss listener then completes the stream.
 */
package app.login.connect;

import android.content.DialogInterface;

import rx.Emitter;

public class ConnectPromptCancelListener implements DialogInterface.OnCancelListener {
    public final Emitter emitter;
    public ConnectPromptCancelListener(ConnectPromptAction func, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        emitter.onNext(false);
    }
}
