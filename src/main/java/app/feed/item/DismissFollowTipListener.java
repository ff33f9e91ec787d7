/*
 * Dismisses the forum follow tip. It hides the tip card and the top shadow and disables the banner
 * behavior when one is attached. It then stores a preference timestamp under a key that ends with
 * the forum status id, so each forum keeps its own dismissal time.
 */
package app.feed.item;

import android.view.View;

import app.cache2.PrefsUtil;

import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;

public class DismissFollowTipListener implements View.OnClickListener {

    public final SubforumFragment fragment;

    public DismissFollowTipListener( SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.followCardView.setVisibility(View.GONE);
        SubforumFragment subforumFragment = this.fragment;
        FollowGroupOrKinMultiTipBannerBehavior followGroupOrKinMultiTipBannerBehavior = subforumFragment.bannerBehavior;
        // bannerBehavior can be null; in that case only the card and the shadow are hidden.
        if (followGroupOrKinMultiTipBannerBehavior != null) {
            followGroupOrKinMultiTipBannerBehavior.enabled = false;
        }
        subforumFragment.topShadow.setVisibility(View.GONE);
        SubforumFragment subforumFragment2 = this.fragment;
        PrefsUtil.saveTimestamp(subforumFragment2.activity, "last_dismiss_forum_follow_tip_time_mills_"+subforumFragment2.forumStatus.getId());
    }
}
