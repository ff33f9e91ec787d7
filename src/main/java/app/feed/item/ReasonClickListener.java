/*
 * Dialog button listener built around a reason text field and a checkbox. On each click it reads
 * the field's current text and the box's checked state.
 */
package app.feed.item;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

public class ReasonClickListener implements DialogInterface.OnClickListener {
    public final EditText reasonText;
    public final CheckBox deleteOtherPostBox;

    public ReasonClickListener(TopicModerator moderator, EditText reasonText, CheckBox deleteOtherPostBox) {
        this.reasonText = reasonText;
        this.deleteOtherPostBox = deleteOtherPostBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg) {
        String reasonText = this.reasonText.getText().toString();
        boolean checkedBox = deleteOtherPostBox.isChecked();
    }
}
