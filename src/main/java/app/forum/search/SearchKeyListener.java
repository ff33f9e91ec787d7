/*
 * Hides the soft keyboard of the member-search input when the Search or Enter key is pressed.
 */
package app.forum.search;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import app.forum.cache.AppUtils;

public class SearchKeyListener implements View.OnKeyListener {
   public final GroupSelectMemberToMessageActivity activity;
   public SearchKeyListener(GroupSelectMemberToMessageActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
         AppUtils.hideKeyboardView(activity, activity.searchInput);
      }
      // Returning false leaves the key event unconsumed, so the input still handles Enter and
      // Search as usual.
      return false;
   }
}
