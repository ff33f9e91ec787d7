/*
 * Finishes onboarding from the email option, and only when the host is ObInterestActivity. Each
 * forum the user picked is marked as just visited, saved to ForumCache, and its id added to the
 * followed list. Then the onboarding flag is set. A logged-in user has open forum screens finished
 * and the feed refreshed, while a guest is sent to ObJoinActivity for email sign-up. Any other
 * host activity makes the click do nothing.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ActivityUtils;
import app.forum.link.ForumCacheManager;
import app.forum.link.ForumLinkHelper;
import app.status.UserSession;

public class EmailFinishClickListener implements View.OnClickListener {
    public final OnboardingSignUpFragment holder;

    public EmailFinishClickListener(OnboardingSignUpFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Activity activity = this.holder.activity;
        if (activity instanceof ObInterestActivity) {
            ArrayList<MelvodexForum> selected = ((ObInterestActivity) activity).forums;
            if (!AppUtils.isEmptyList(selected)) {
                ForumCache cache = ForumCache.InstanceHolder.INSTANCE;
                for (MelvodexForum forum : selected) {
                    // Visit count rises by one (3 becomes 4), and list order takes the current
                    // time so each picked forum sorts as most recent.
                    forum.setLastVisitTimestamp(System.currentTimeMillis());
                    forum.setVisitCounts(forum.getVisitCounts() + 1);
                    forum.setListOrder(System.currentTimeMillis());
                    cache.saveForumAsync(forum);
                }
                // The followed list is replaced by the joined ids of all picked forums.
                ForumLinkHelper.setFollowedFidList(ActivityUtils.joinFids(selected));
            }
            MelvodexTracker.getInstance().logEvent2("ob_finish");
            // The flag is saved with apply(), which writes asynchronously, and is saved before
            // either branch navigates away.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_onboarding_user", true).apply();
            if (UserSession.getInstance().isLoggedIn()) {
                ForumCacheManager.getInstance().finishAll();
                AppUtils.postAction("com.syledor.tapatalkpro.activity|refresh_feedlist");
            } else {
                Intent intent = new Intent(activity, ObJoinActivity.class);
                intent.putExtra("function", "email_sign_up");
                activity.startActivity(intent);
            }
            // The result-click event is logged only when the fragment was opened from one of the
            // two end-of-onboarding sources.
            if ("type_for_end_ob".equals(this.holder.dataFrom) || "type_end_ob_search".equals(holder.dataFrom)) {
                MelvodexTracker.getInstance().logEventWithParam(
                        "ob_result_click",
                        "Type",
                        "Email"
                );
            }
        }
    }
}
