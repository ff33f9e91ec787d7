/*
 * Handles the sign-in result given to SignInHelper's resultListener. On success it rebuilds the
 * shared ObLoginCache.selectedForums list from forums held in the cookie store, submits follow
 * subscriptions if any were found, follows stored forums and finishes onboarding. On failure it
 * only hides the progress indicator.
 */
package app.onboarding.welcome;

import app.account.signin.AccountSignInHelper;
import app.cache.dir.ForumCookieStore;
import app.forum.link.ObLoginCache;
import app.forum.link.ObLoginHelper;
import app.network.request.ApiResponse;
import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Iterator;

public final class LoginResultCallback implements AccountSignInHelper.SignInCallback {
    public final WelcomeFragment fragment;

    public LoginResultCallback(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean success, ApiResponse response) {
        WelcomeFragment welcome = this.fragment;
        welcome.loginController.dismissProgress();
        if (success) {
            BaseToolbarActivity activity = welcome.activity;
            // The static list may not exist yet; it is created once and cleared on every
            // successful sign-in, so forums from an earlier pass are dropped before reloading.
            if (ObLoginCache.selectedForums == null) {
                ObLoginCache.selectedForums = new ArrayList<>();
            }
            ObLoginCache.selectedForums.clear();
            String cookie = ForumCookieStore.getCookie(activity);
            ArrayList forums;
            // With an invalid cookie, forums refers to the shared list that was just cleared, so
            // its size is 0 and no subscriptions are submitted.
            if (!ForumCookieStore.isValidCookie(cookie)) {
                forums = ObLoginCache.selectedForums;
            } else {
                Object cached = ForumCookieStore.parseCookie(cookie);
                // Only an ArrayList payload is read, and only MelvodexForum items are kept;
                // anything else leaves the cache empty.
                if (cached != null && cached instanceof ArrayList) {
                    Iterator iterator = ((ArrayList) cached).iterator();

                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        if (item instanceof MelvodexForum) {
                            ObLoginCache.selectedForums.add((MelvodexForum) item);
                        }
                    }

                    // Here forums is a copy, so later changes to the shared cache do not change
                    // the size checked below; for example, two stored forums give size 2 and
                    // trigger submission.
                    forums = new ArrayList(ObLoginCache.selectedForums);
                } else {
                    forums = ObLoginCache.selectedForums;
                }
            }

            if (forums.size() > 0) {
                ObLoginHelper.submitFollowSubscriptions(activity);
            }

            if (forums.size() > 0) {
                MelvodexTracker.getInstance();
            } else {
                MelvodexTracker.getInstance();
            }

            // This runs on every successful sign-in, whether or not forums were found, and
            // finishing onboarding comes last.
            ObLoginHelper.followStoredForums(activity);
            AccountSignInHelper.finishOnboarding(activity, false);
        }
    }
}
