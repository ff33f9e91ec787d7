/*
 * Asks the user to confirm deleting a topic, as an RxJava action that receives the stream's
 * Emitter. It shows a dialog whose submit button uses ConfirmDeleteListener to emit a value and
 * whose cancel button uses CancelDeleteListener2 to signal an error.
 */
package app.notice.award;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.iap.R;

import rx.Emitter;
import rx.functions.Action1;

public class DeleteTopicAction implements Action1{
    public final ThreadFragment presenter;
    public DeleteTopicAction(ThreadFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter)o;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(presenter.activity);
        String submitText = presenter.activity.getString(R.string.delete_topic);
        builder1.setTitle(submitText);
        // Not cancelable, so back presses and outside taps can't close the dialog and leave the
        // emitter pending; only the buttons end it.
        builder1.setCancelable(false);
        builder1.setPositiveButton(R.string.submit,
                new ConfirmDeleteListener(this, emitter)
        );
        builder1.setNegativeButton(R.string.cancel,
                new CancelDeleteListener2(this, emitter)
        );
        builder1.show();

    }

}
