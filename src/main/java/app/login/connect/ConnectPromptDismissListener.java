/*
 * Ends the connect prompt stream. Button clicks and cancels both dismiss the dialog, so every
 * close passes through here after its value.
 */
package app.login.connect;

import android.content.DialogInterface;

import rx.Emitter;

public class ConnectPromptDismissListener implements DialogInterface.OnDismissListener {
    public final Emitter emitter;

    public ConnectPromptDismissListener(ConnectPromptAction func, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        emitter.onCompleted();
    }
}
