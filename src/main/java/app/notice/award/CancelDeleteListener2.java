/*
 * Dialog button listener that ends an RxJava emitter with a TkRxException, so a declined topic
 * deletion reaches subscribers as an error rather than as a value.
 */
package app.notice.award;

import android.content.DialogInterface;

import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public class CancelDeleteListener2 implements DialogInterface.OnClickListener {
    public final Emitter emitter;
    public CancelDeleteListener2(DeleteTopicAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        emitter.onError(new TkRxException("Cancel Delete Topic"));
    }
}
