/*
 * Handles the account sign-in result at the end of onboarding. On success it reloads the forums
 * stored by ForumCookieStore into the shared static list ObLoginCache.selectedForums. It submits
 * follow subscriptions when at least one forum was loaded, then follows the stored forums and
 * finishes onboarding. The progress dialog is dismissed whether sign-in succeeded or failed, and a
 * failure does nothing more.
 */
package app.onboarding2;

import android.app.Activity;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.account.signin.AccountSignInHelper;
import app.cache.dir.ForumCookieStore;
import app.forum.link.ObLoginCache;
import app.forum.link.ObLoginHelper;
import app.network.request.ApiResponse;

public class OnboardingFinishCallback implements AccountSignInHelper.SignInCallback {
    public final OnboardingSignUpFragment holder;

    public OnboardingFinishCallback(OnboardingSignUpFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(boolean isSignInSuccess, ApiResponse response) {
        this.holder.signUpHelper.dismissProgress();
        if (isSignInSuccess) {
            Activity activity = this.holder.activity;
            // reload the cached forum list into ObLoginCache
            if (ObLoginCache.selectedForums == null) {
                // The static list is created on first use and cleared on every success, so
                // repeated results never add the same forums twice.
                ObLoginCache.selectedForums = new ArrayList<>();
            }
            ObLoginCache.selectedForums.clear();
            String cachePath = ForumCookieStore.getStorePath(activity);
            ArrayList<MelvodexForum> forums;
            if (!ForumCookieStore.exists(cachePath)) {
                // With no stored file, forums points at the just-cleared static list, so its size
                // is 0 and no subscriptions are submitted.
                forums = ObLoginCache.selectedForums;
            } else {
                Object cached = ForumCookieStore.readObject(cachePath);
                // Entries that are not MelvodexForum are dropped. A missing file or an unreadable
                // object leaves the cache empty.
                if (cached != null && cached instanceof ArrayList) {
                    for (Object item : (ArrayList) cached) {
                        if (item instanceof MelvodexForum) {
                            ObLoginCache.selectedForums.add((MelvodexForum) item);
                        }
                    }
                    // A copy is taken here, so the count checked below does not change if the
                    // static list is altered later.
                    forums = new ArrayList<>(ObLoginCache.selectedForums);
                } else {
                    forums = ObLoginCache.selectedForums;
                }
            }
            if (forums.size() > 0) {
                ObLoginHelper.submitFollowSubscriptions(this.holder.activity);
            }
            // both branches only fetch the tracker
            if (forums.size() > 0) {
                MelvodexTracker.getInstance();
            } else {
                MelvodexTracker.getInstance();
            }
            // These two calls run on every success, even when no forums were loaded.
            ObLoginHelper.followStoredForums(this.holder.activity);
            AccountSignInHelper.finishOnboarding(holder.activity, false);
        }
    }
}
