package app.login.connect;

import android.content.DialogInterface;

import rx.Emitter;

public class PositiveClickListener2 implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public PositiveClickListener2(ConnectPrompt prompt, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button emits true, which LoginCheckMapper turns into the follow-user load.
        emitter.onNext(true);
    }
}
