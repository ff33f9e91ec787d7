/*
 * Handles the connect prompt's positive button by emitting true on the shared emitter. The dismiss
 * listener completes the stream afterwards.
 */
package app.login.connect;

import android.content.DialogInterface;

import rx.Emitter;

public class ConnectPromptAcceptListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public ConnectPromptAcceptListener(ConnectPromptAction func, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        emitter.onNext(true);
    }
}
