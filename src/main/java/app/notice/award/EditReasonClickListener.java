/*
 * Applies a moderation action to the selected items using the typed reason, then ends the action
 * mode. The action is 2 when the radio button is checked and 1 otherwise.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.ArrayList;

public final class EditReasonClickListener implements DialogInterface.OnClickListener {
   public final ThreadFragment fragment;
   public final RadioButton radioButton;
   public final EditText editText;
   public final ArrayList selectedItems;

   public EditReasonClickListener(ThreadFragment fragment, RadioButton radioButton, EditText editText, ArrayList selectedItems) {
      this.fragment = fragment;
      this.radioButton = radioButton;
      this.editText = editText;
      this.selectedItems = selectedItems;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ThreadFragment fragment = this.fragment;
      RadioButton radioButton = this.radioButton;
      EditText editText = this.editText;
      ArrayList selectedItems = this.selectedItems;
      dialog.dismiss();
      // For example, an unchecked radio button with the reason "spam" sends (1, "spam",
      // selectedItems).
      fragment.sendModerationAction(radioButton.isChecked() ? 2 : 1, editText.getText().toString(), selectedItems);

      // Ends the action mode only if one is still open.
      ActionMode actionMode = fragment.actionMode;
      if(actionMode != null) {
         actionMode.finish();
      }

   }
}
