/*
 * Dialog button listener that emits one IdNamePair built from 1 and null and then completes the
 * emitter, so subscribers see a single confirmation value.
 */
package app.notice.award;

import android.content.DialogInterface;

import app.post.data.IdNamePair;

import rx.Emitter;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;
    public ConfirmDeleteListener(DeleteTopicAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        emitter.onNext(new IdNamePair(1, null));
        emitter.onCompleted();
    }
}
