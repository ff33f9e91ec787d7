/*
 * Confirm button of a delete-reason dialog. It reads the typed reason, asks the moderator to
 * delete the topic with 2 when the radio button is checked and 1 otherwise, then hides the
 * keyboard for the field.
 */
package app.feed.item;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import app.forum.cache.AppUtils;

public class ReasonDialogClickListener implements DialogInterface.OnClickListener {
    public final TopicModerator handler;
    public final EditText input;
    public final RadioButton radio;
    public final Activity activity;

    public ReasonDialogClickListener(TopicModerator h, EditText i, RadioButton r, Activity a) {
        handler = h;
        input = i;
        radio = r;
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String reason;
        // A null Editable becomes an empty reason instead of throwing.
        if (input.getText() != null) {
            reason = input.getText().toString();
        } else {
            reason = "";
        }
        if (radio.isChecked()) {
            handler.deleteTopic(reason, 2);
        } else {
            handler.deleteTopic(reason, 1);
        }
        // Runs after the delete request, whichever value was passed.
        AppUtils.hideKeyboardView(activity, input);
    }


}
