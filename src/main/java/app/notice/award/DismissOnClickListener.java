/*
 * Closes whichever dialog it is attached to and keeps no reference to the given fragment.
 */
package app.notice.award;

import android.content.DialogInterface;

public class DismissOnClickListener implements DialogInterface.OnClickListener {

   public DismissOnClickListener(ThreadFragment fragment) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
