/*
 * Builds the delete-topic choice from the dialog's radio group and reason field and hands it to
 * the Rx emitter supplied by its DeleteTopicDialogAction owner.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.syledor.tapatalkpro.activity.R;

import app.forum.cache.AppUtils;
import app.post.data.IdNamePair;

import rx.Emitter;

/**
 * Submit handler for the delete-topic dialog. It emits one IdNamePair holding the delete type and
 * reason, then completes.
 */
public class DeleteTopicReasonListener implements DialogInterface.OnClickListener {
    public final EditText reasonField;
    public final Emitter emitter;
    /**
     * The owner is used here only to reach its thread fragment's activity, for hiding the
     * keyboard.
     */
    public final DeleteTopicDialogAction owner;
    /**
     * Any checked id other than soft_delete, including no checked button at all, gives delete type
     * 2.
     */
    public final RadioGroup typeGroup;

    public DeleteTopicReasonListener(DeleteTopicDialogAction owner, EditText reasonField, Emitter emitter, RadioGroup typeGroup) {
        this.owner = owner;
        this.reasonField = reasonField;
        this.emitter = emitter;
        this.typeGroup = typeGroup;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The keyboard is hidden before emitting so downstream work does not start with it open.
        AppUtils.hideKeyboardView(this.owner.thread.activity, this.reasonField);
        // 1 for a soft delete, 2 otherwise
        this.emitter.onNext(new IdNamePair(this.typeGroup.getCheckedRadioButtonId() == R.id.soft_delete ? 1 : 2, this.reasonField.getText().toString()));
        // The stream ends after this one pair, so downstream operators see exactly one choice per
        // click.
        this.emitter.onCompleted();
    }
}
