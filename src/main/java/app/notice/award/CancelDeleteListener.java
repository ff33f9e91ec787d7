/*
 * Negative button of the delete-topic dialog. It ends the dialog's emitter with an error instead
 * of a value.
 */
package app.notice.award;

import android.content.DialogInterface;

import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public class CancelDeleteListener implements DialogInterface.OnClickListener {
    public final Emitter emitter;

    public CancelDeleteListener(DeleteTopicDialogAction object, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // An error rather than onNext keeps any later step of the Rx chain from running after a
        // cancel.
        this.emitter.onError(new TkRxException("Cancel Delete Topic"));
    }
}
