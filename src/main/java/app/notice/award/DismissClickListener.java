/*
 * Shared, stateless dialog button listener that dismisses its dialog; the single INSTANCE is
 * created once in the static initializer.
 */
package app.notice.award;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
   public static final DismissClickListener INSTANCE;

   static {
      DismissClickListener instance = new DismissClickListener();
      INSTANCE = instance;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int state = ThreadFragment.sState;
      dialog.dismiss();
   }
}
