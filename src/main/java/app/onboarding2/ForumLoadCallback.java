/*
 * Handles the sign-in result for the onboarding login screen. On success it rebuilds the shared
 * ObLoginCache.selectedForums list from the forum store file and submits follow subscriptions if
 * any forums were restored. It then follows the stored forums, serializes every cached forum into
 * an AccountSyncManager and refreshes it, and LoginSuccessCallback receives that outcome. On
 * failure it only dismisses the login helper's progress.
 */
package app.onboarding2;

import app.account.signin.AccountSignInHelper;
import app.account.sync.AccountSyncManager;
import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ActivityUtils;
import app.forum.link.ObLoginCache;
import app.forum.link.ObLoginHelper;
import app.network.request.ApiResponse;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Objects;

public class ForumLoadCallback implements AccountSignInHelper.SignInCallback {

    public final OnboardingLoginFragment owner;

    public ForumLoadCallback(OnboardingLoginFragment onboardingLoginFragment) {
        this.owner = onboardingLoginFragment;
    }

    @Override
    public void onResult(boolean isSuccess, ApiResponse response) {
        if (isSuccess) {
            OnboardingLoginFragment o = this.owner;
            ObJoinActivity activity = o.activity;
            // The static list is created on first use and cleared each time, so it holds only what
            // this load restores; a missing file leaves it empty.
            if (ObLoginCache.selectedForums == null) {
                ObLoginCache.selectedForums = new ArrayList<>();
            }
            ObLoginCache.selectedForums.clear();
            // Restore the forums cached on disk, if any
            String cachePath = ForumCookieStore.getStorePath(activity);
            ArrayList<MelvodexForum> forums;
            if (!ForumCookieStore.exists(cachePath)) {
                forums = ObLoginCache.selectedForums;
            } else {
                Object cached = ForumCookieStore.readObject(cachePath);
                // Only MelvodexForum entries are copied. A non-list object or unreadable file
                // leaves the list empty.
                if (cached != null && cached instanceof ArrayList) {
                    for (Object item : (ArrayList) cached) {
                        if (item instanceof MelvodexForum) {
                            ObLoginCache.selectedForums.add((MelvodexForum) item);
                        }
                    }
                    // When read from the file, forums is a copy, otherwise it is the shared list
                    // itself; either way its size matches the cache after loading.
                    forums = new ArrayList<>(ObLoginCache.selectedForums);
                } else {
                    forums = ObLoginCache.selectedForums;
                }
            }
            // Subscriptions are submitted only when at least one forum was restored;
            // followStoredForums below runs either way.
            if (forums.size() > 0) {
                ObLoginHelper.submitFollowSubscriptions(o.activity);
            }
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
            ObLoginHelper.followStoredForums(o.activity);
            OnboardingLoginFragment fragment = this.owner;
            AccountSyncManager syncManager = new AccountSyncManager(fragment.activity);
            // The serialized list covers every forum in ForumCache, not just the restored
            // selection.
            syncManager.encodedForums = ActivityUtils.serializeForums(ForumCache.InstanceHolder.INSTANCE.getAllForums(fragment.activity));
            syncManager.refresh(new LoginSuccessCallback(fragment));
        } else {
            // On a failed sign-in only the progress indicator is dismissed, leaving the user on
            // the login screen.
            this.owner.loginHelper.dismissProgress();
        }
    }
}
