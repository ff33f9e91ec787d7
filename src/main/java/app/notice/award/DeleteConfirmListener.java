/*
 * Confirms deleting the selected items. It dismisses the dialog, sends moderation action 1 with an
 * empty reason, then finishes any open action mode.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.view.ActionMode;

import java.util.ArrayList;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
   public final ThreadFragment fragment;
   public final ArrayList selectedItems;

   public DeleteConfirmListener(ThreadFragment fragment, ArrayList selectedItems) {
      this.fragment = fragment;
      this.selectedItems = selectedItems;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ThreadFragment fragment = this.fragment;
      ArrayList selectedItems = this.selectedItems;
      dialog.dismiss();
      fragment.sendModerationAction(1, "", selectedItems);
      ActionMode actionMode = fragment.actionMode;
      // The action mode may already be gone, so it is finished only when present.
      if(actionMode != null) {
         actionMode.finish();
      }

   }
}
