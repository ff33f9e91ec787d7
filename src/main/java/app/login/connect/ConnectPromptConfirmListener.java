/*
 * Positive-button handler for the connect prompt that pushes a single true value into the Rx
 * emitter it was built with.
 */
package app.login.connect;

import android.content.DialogInterface;

import rx.Emitter;

public class ConnectPromptConfirmListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public ConnectPromptConfirmListener(ConnectPrompt prompt, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button emits true, which LoginCheckMapper turns into the follow-user load.
        emitter.onNext(true);
    }
}
