/*
 * On confirmation, removes every child of the text field's parent, the field itself included, then
 * finishes the fragment's action mode if one is open.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.ViewGroup;
import android.widget.EditText;

public final class RemoveViewClickListener implements DialogInterface.OnClickListener {
   public final ThreadFragment fragment;
   public final EditText editText;

   public RemoveViewClickListener(ThreadFragment fragment, EditText editText) {
      this.fragment = fragment;
      this.editText = editText;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ThreadFragment fragment = this.fragment;
      EditText editText = this.editText;
      ((ViewGroup) editText.getParent()).removeAllViews();
      ActionMode actionMode = fragment.actionMode;
      if(actionMode != null) {
         actionMode.finish();
      }

   }
}
