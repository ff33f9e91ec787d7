/*
 * Asks the fragment to show its follow banner whenever the view is tapped.
 */
package app.notice.award;

import android.view.View;

public final class ToolbarClickListener implements View.OnClickListener {
   public final ThreadFragment fragment;

   public ToolbarClickListener(ThreadFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View it) {
      this.fragment.showFollowBanner();
   }
}
