/*
 * Handles the next control on the forum search screen. It first saves each selected forum to the
 * forum cache with a fresh visit time, an incremented visit count and a new list order, and
 * records their ids as the followed list. If the screen came from the feed source, it starts
 * onboarding. Otherwise it opens the interest screen, marked as coming from the end of the search,
 * and logs the click and the number of selected forums.
 */
package app.forum.link;

import android.content.Intent;
import android.view.View;

import app.forum.cache.ForumCache;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.account.signin.AccountSignInHelper;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.List;

public class NextClickListener implements View.OnClickListener {
    public final ObForumSearchActivity activity;

    public NextClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        followForum();
        if ("type_for_feed".equals(activity.fromSource)) {
            AccountSignInHelper.startOnboarding(activity);
        } else {
            Intent intent = new Intent(
                    activity, ObInterestActivity.class);
            intent.putExtra("key_data_from", "type_end_ob_search");
            activity.startActivity(intent);
            MelvodexTracker.getInstance().logEventWithParam("ob_search_click",  "Type", "Next");
            MelvodexTracker.getInstance().logEventWithParam("ob_search_next", "Num", activity.forumList.size());
        }
    }

    private void followForum() {
        // With no selection nothing is saved, and the followed id list is left as it was.
        if (AppUtils.isCollectionEmpty(activity.forumList)) {
            return;
        }
        ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
        for (MelvodexForum melvodexForum : activity.forumList) {
            melvodexForum.setLastVisitTimestamp(System.currentTimeMillis());
            melvodexForum.setVisitCounts(melvodexForum.getVisitCounts()+1);
            melvodexForum.setListOrder(System.currentTimeMillis());
            forumCache.saveForumAsync(melvodexForum);
        }
        String idList = ActivityUtils.joinFids(activity.forumList);
        ForumLinkHelper.setFollowedFidList(idList);
    }
}
