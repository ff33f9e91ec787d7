/*
 * Dismisses the forum follow tip. It hides the card and its shadow, saves the dismissal time under
 * a per-forum key, and disables the tip behavior.
 */
package app.notice.award;

import android.view.View;

import app.cache2.PrefsUtil;
import app.text.StringHelper;

public final class FollowTipClickListener implements View.OnClickListener {
   public final ThreadFragment fragment;

   public FollowTipClickListener(ThreadFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View it) {
      ThreadFragment fragment = this.fragment;
      // GONE views also take no layout space.
      fragment.followForumCardView.setVisibility(View.GONE);
      fragment.topShadow.setVisibility(View.GONE);
      // The key ends in the forum id; for example, forum 42 gives
      // last_dismiss_forum_follow_tip_time_mills_42.
      PrefsUtil.saveTimestamp(fragment.activity,
            StringHelper.newBuilderFromString("last_dismiss_forum_follow_tip_time_mills_").append(fragment.forumStatus.getId()).toString());
      fragment.followTipBehavior.enabled = false;
   }
}
