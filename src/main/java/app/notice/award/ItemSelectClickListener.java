/*
 * Handles a choice in a page list dialog: it closes the dialog when the activity is still active,
 * then scrolls the thread to the chosen index.
 */
package app.notice.award;

import android.content.DialogInterface;

public class ItemSelectClickListener implements DialogInterface.OnClickListener {
   public final ThreadFragment fragment;

   public ItemSelectClickListener(ThreadFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The dismiss is skipped when the activity is gone or finishing, but the scroll still
      // happens.
      if(dialog != null && this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
         dialog.dismiss();
      }

      ThreadFragment fragment = this.fragment;
      int state = ThreadFragment.sState;
      // which is the tapped item's position, used directly as the page index.
      fragment.scrollToPage(which);
   }
}
