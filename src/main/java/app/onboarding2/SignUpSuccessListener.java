/*
 * Handles the email sign-up result. The progress indicator is closed for every outcome, and a
 * failure has no further effect. On success, it rebuilds ObLoginCache.selectedForums from the
 * stored forum string and submits follow subscriptions if any forums were restored. It then
 * follows the stored forums, saves the email as the username and calls finishOnboarding with
 * false. A feed event is posted when the join activity was opened from a feed card.
 */
package app.onboarding2;

import android.app.Activity;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Objects;

import app.account.signin.AccountSignInHelper;
import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.forum.link.ObLoginCache;
import app.forum.link.ObLoginHelper;
import app.network.request.ApiResponse;
import app.text.StringHelper;

/**
 * Handles the result of signing up with email and password.
 * On success, reloads the cached forums and completes onboarding.
 */
class SignUpSuccessListener implements AccountSignInHelper.SignInCallback {

    private final EmailRegisterFragment host;

    SignUpSuccessListener(EmailRegisterFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean success, ApiResponse response) {
        // The progress is dismissed before the success check, so a failed sign-up still clears the
        // loading state.
        host.loader.dismissProgress();
        if (success) {
            Activity activity = host.activity;

            // Reload the cached forum list
            ArrayList<MelvodexForum> forums = ObLoginCache.selectedForums;
            // The shared forum cache is rebuilt from the stored value and keeps only MelvodexForum
            // elements.
            if (ObLoginCache.selectedForums == null) {
                ObLoginCache.selectedForums = new ArrayList();
            }
            ObLoginCache.selectedForums.clear();

            // An empty stored value leaves the shared list empty, so no subscriptions are
            // submitted below.
            String melvodexIdForums = ForumCookieStore.readRaw(activity);
            if (!ForumCookieStore.hasContent(melvodexIdForums)) {
                forums = ObLoginCache.selectedForums;
            } else {
                Object obj = ForumCookieStore.deserialize(melvodexIdForums);
                if (obj != null && (obj instanceof ArrayList)) {
                    ArrayList<?> temp = (ArrayList<?>) obj;
                    for (Object object : temp) {
                        if (object instanceof MelvodexForum) {
                            ObLoginCache.selectedForums.add((MelvodexForum) object);
                        }
                    }
                    // forums becomes a separate copy of the rebuilt cache. A stored value that is
                    // not an ArrayList leaves forums pointing at the empty shared list.
                    forums = new ArrayList<>(ObLoginCache.selectedForums);
                } else {
                    forums = ObLoginCache.selectedForums;
                }
            }

            // Subscriptions are sent only when at least one forum was restored.
            if (forums.size() > 0) {
                ObLoginHelper.submitFollowSubscriptions(activity);
            }

            // Both branches only fetch the tracker and require it to be non-null; no event is
            // logged here.
            if (forums.size() > 0) {
                MelvodexTracker tracker = MelvodexTracker.getInstance();
                MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
                Objects.requireNonNull(tracker);
                type.ordinal();
            } else {
                MelvodexTracker tracker = MelvodexTracker.getInstance();
                MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
                Objects.requireNonNull(tracker);
                type.ordinal();
            }

            // Follow, save and finish run in this order. The username stored is the email field's
            // value.
            ObLoginHelper.followStoredForums(activity);
            AppUtils.saveUsername(activity, host.emailEdit);
            AccountSignInHelper.finishOnboarding(activity, false);

            // The feed-card event is posted only when the join activity was opened from a feed
            // card.
            if (host.activity instanceof ObJoinActivity
                    && ((ObJoinActivity) host.activity).fromFeedCard) {
                StringHelper.postMessage("Event_name_feed_sign_success");
            }
        }
    }
}
