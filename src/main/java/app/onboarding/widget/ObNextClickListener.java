/*
 * Moves the onboarding pager forward when Next is clicked. position is incremented first, so start
 * is the page being entered: start 1 requires a first-level category, start 2 with second tags
 * requires a second-level one, and start 3, or start 2 without second tags, requires a chosen
 * forum. Each failed check decrements bottomView.position and shows a toast, leaving the pager
 * where it was.
 */
package app.onboarding.widget;

import android.view.View;
import android.widget.Toast;

import app.account.signin.AccountSignInHelper;
import app.forum.link.ForumCacheManager;
import app.forum.link.InterestActivityListener;

import com.syledor.tapatalkpro.ui.ObBottomView;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

public class ObNextClickListener implements View.OnClickListener{
    public final ObBottomView view;

    public ObNextClickListener(final ObBottomView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int start = view.position + 1;
        view.position = start;
        InterestActivityListener l = (InterestActivityListener) view.listener;
        // Because && binds tighter than ||, this matches a feed source at start 3, or a feed
        // source at start 2 with no second tags. In that case the forums are saved as favorites
        // and onboarding is started instead of moving the pager.
        if (("type_for_feed".equals(l.activity.sourceType) && start == 3) || ("type_for_feed".equals(l.activity.sourceType) && start == 2)
                && !l.activity.hasSecondTags()) {
            if (l.activity.forums.size() == 0) {
                --l.activity.bottomView.position;
                Toast.makeText(l.activity, R.string.select_at_least_one, Toast.LENGTH_SHORT).show();
            } else {
                l.activity.saveForumsAsFavorite();
                AccountSignInHelper.startOnboarding(l.activity);
                ForumCacheManager.getInstance()
                        .finishAll();
            }
            return;
        }
        // Only non-feed sources reach this forum step. With forums chosen it hides the bottom bar
        // and logs the count, then still falls through to the pager move at the end.
        if ((start == 3) || (start == 2 && !l.activity.hasSecondTags())) {
            if (l.activity.forums.size() == 0) {
                --l.activity.bottomView.position;
                Toast.makeText(l.activity, R.string.select_at_least_one, Toast.LENGTH_SHORT).show();
                return;
            }
            l.activity.setBottomBarVisible(false);

            MelvodexTracker.getInstance().logEventWithParam("ob_forum_click", "Type", "Next");
            MelvodexTracker.getInstance().logEventWithParam("ob_forum_next", "Num", Integer.valueOf(l.activity.forums.size()));
        }

        if (start == 1) {
            if (l.activity.firstCategorySelected.size() == 0) {
                --l.activity.bottomView.position;
                Toast.makeText(l.activity, R.string.select_at_least_one, Toast.LENGTH_SHORT).show();
                return;
            } else if (l.activity.hasSecondTags()) {
                l.activity.secondCategorySelected.clear();
                l.activity.secondFragment.loadInterests();
            } else {
                l.activity.forums.clear();
                l.activity.forumIds.clear();
                l.activity.thirdFragment.loadForums(l.activity.getSelectedTagMap());
            }

            MelvodexTracker.getInstance().logEventWithParam("ob_1st_category_click", "Type", "Next");
            MelvodexTracker.getInstance().logEventWithParam("ob_1st_category_next", "Num",
                    Integer.valueOf(l.activity.firstCategorySelected.size()));
        }

        if (start == 2 && l.activity.hasSecondTags()) {
            if (l.activity.secondCategorySelected.size() == 0) {
                --l.activity.bottomView.position;
                Toast.makeText(l.activity, R.string.select_at_least_one, Toast.LENGTH_SHORT).show();
                return;
            } else {
                l.activity.forums.clear();
                l.activity.forumIds.clear();
                l.activity.thirdFragment.loadForums(l.activity.getSelectedTagMap());
            }

            MelvodexTracker.getInstance().logEventWithParam("ob_2nd_category_click", "Type", "Next");
            MelvodexTracker.getInstance().logEventWithParam("ob_2nd_category_next", "Num",
                    Integer.valueOf(l.activity.secondCategorySelected.size()));
        }

        // Example with no second tags: start 1 sets the pager to page 2 and bumps position to 2,
        // so the next click gives start 3 and reaches the forum step.
        if (start <= l.activity.fragments.size()) {
            if (start == 1 && !l.activity.hasSecondTags()) {
                l.activity.viewPager.setCurrentItem(start + 1);
                ++l.activity.bottomView.position;
            } else {
                l.activity.viewPager.setCurrentItem(start);
            }
        }
    }
}
